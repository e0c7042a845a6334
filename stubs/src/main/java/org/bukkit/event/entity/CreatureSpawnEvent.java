// Stand-in for Bukkit's API (not Bukkit): a creature has spawned in a world.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;

public class CreatureSpawnEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();

    public CreatureSpawnEvent(LivingEntity entity) {
        super(entity);
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
