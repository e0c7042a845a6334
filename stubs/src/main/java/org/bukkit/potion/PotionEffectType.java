// Stand-in for Bukkit's API (not Bukkit): the potion effects that the plug-ins give.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, SLOW, CONFUSION, BLINDNESS, POISON, WEAKNESS
}
