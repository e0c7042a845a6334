// Stand-in for Bukkit's API (not Bukkit): a peaceful animal, such as a pig.
package org.bukkit.entity;

import org.bukkit.Location;

public class Animals extends LivingEntity {
    public Animals(int id, EntityType type, Location location) {
        super(id, type, location);
    }
}
