// Stand-in for Bukkit's API (not Bukkit): an entity with a custom name, health, potion effects and equipment.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private String customName;
    private double health = 20;
    private double maxHealth = 20;
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final EntityEquipment equipment = new EntityEquipment();

    public LivingEntity(int id, EntityType type, Location location) {
        super(id, type, location);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Any value is kept here; Bukkit throws IllegalArgumentException below 0 or above the
        // maximum.
        this.health = health;
    }

    public void damage(double amount) {
        // No damage event fires here, unlike Bukkit.
        health = Math.max(0, health - amount);
    }

    /** Health above the new maximum is cut down to it. */
    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
        health = Math.min(health, maxHealth);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public String toString() {
        return super.toString() + " name=" + customName + " health=" + health + "/" + maxHealth + " effects="
                + effects.values() + " equipment=" + equipment;
    }
}
