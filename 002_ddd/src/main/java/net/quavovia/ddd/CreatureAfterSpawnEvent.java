package net.quavovia.ddd;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Raised by MobListener.onCreatureSpawn for an unmarked monster with a player near, 20 ticks after it
 * spawned in an enabled world. MobListener.onCreatureAfterSpawnEvent swaps it for an upgraded, marked mob.
 */
public class CreatureAfterSpawnEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final LivingEntity entity;

    public CreatureAfterSpawnEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
