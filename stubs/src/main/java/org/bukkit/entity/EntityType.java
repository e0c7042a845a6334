// Stand-in for Bukkit's API (not Bukkit): the entity kinds that the plug-ins meet.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, CREEPER, SPIDER, GIANT, PLAYER, PIG
}
