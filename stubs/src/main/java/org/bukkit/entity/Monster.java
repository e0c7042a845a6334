// Stand-in for Bukkit's API (not Bukkit): a hostile living entity with a target.
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends LivingEntity {
    private LivingEntity target;

    public Monster(int id, EntityType type, Location location) {
        super(id, type, location);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return super.toString() + " target=" + (target == null ? "none" : "#" + target.getEntityId());
    }
}
