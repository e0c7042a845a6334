// Stand-in for Bukkit's API (not Bukkit): an entity takes damage from a cause. Its subclass
// EntityDamageByEntityEvent shares this handler list, so handlers of this class run for both.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        super(entity);
        this.cause = cause;
    }

    public DamageCause getCause() {
        return cause;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum DamageCause {
        FIRE, FIRE_TICK, ENTITY_ATTACK
    }
}
