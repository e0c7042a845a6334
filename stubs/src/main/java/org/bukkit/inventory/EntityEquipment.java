// Stand-in for Bukkit's API (not Bukkit): what a living entity wears and holds, slot by slot.
package org.bukkit.inventory;

/**
 * Setters only here; Bukkit's equipment also gives items back and keeps drop chances.
 */
public class EntityEquipment {
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;
    private ItemStack itemInHand;

    public void setHelmet(ItemStack item) {
        helmet = item;
    }

    public void setChestplate(ItemStack item) {
        chestplate = item;
    }

    public void setLeggings(ItemStack item) {
        leggings = item;
    }

    public void setBoots(ItemStack item) {
        boots = item;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }

    @Override
    public String toString() {
        return "[helmet=" + helmet + " chestplate=" + chestplate + " leggings=" + leggings + " boots=" + boots
                + " hand=" + itemInHand + "]";
    }
}
