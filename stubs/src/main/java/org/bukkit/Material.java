// Stand-in for Bukkit's API (not Bukkit): the item kinds that the plug-ins hand out.
package org.bukkit;

public enum Material {
    BOW, DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, DIAMOND_SWORD,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, IRON_SWORD
}
