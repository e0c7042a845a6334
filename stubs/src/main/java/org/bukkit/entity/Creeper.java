// Stand-in for Bukkit's API (not Bukkit): a creeper, which may be powered.
package org.bukkit.entity;

import org.bukkit.Location;

public class Creeper extends Monster {
    private boolean powered;

    public Creeper(int id, Location location) {
        super(id, EntityType.CREEPER, location);
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    @Override
    public String toString() {
        return super.toString() + " powered=" + powered;
    }
}
