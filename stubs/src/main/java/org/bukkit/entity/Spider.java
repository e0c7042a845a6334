// Stand-in for Bukkit's API (not Bukkit): a spider.
package org.bukkit.entity;

import org.bukkit.Location;

public class Spider extends Monster {
    public Spider(int id, Location location) {
        super(id, EntityType.SPIDER, location);
    }
}
