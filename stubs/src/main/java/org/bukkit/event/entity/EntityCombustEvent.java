// Stand-in for Bukkit's API (not Bukkit): an entity catches fire.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

public class EntityCombustEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();

    public EntityCombustEvent(Entity entity) {
        super(entity);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
