// Stand-in for Bukkit's API (not Bukkit): a world of the stand-in server, made by name on first use,
// holding its entities in the order they came in.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Spider;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** Makes an entity of the type's kind, adds it and fires CreatureSpawnEvent before returning it. */
    public Entity spawnEntity(Location location, EntityType type) {
        int id = ++Bukkit.server.lastId;
        LivingEntity entity;
        switch (type) {
        case CREEPER:
            entity = new Creeper(id, location);
            break;
        case SPIDER:
            entity = new Spider(id, location);
            break;
        case PIG:
            entity = new Animals(id, type, location);
            break;
        case PLAYER:
            throw new IllegalArgumentException("a player joins, it does not spawn");
        default:
            entity = new Monster(id, type, location);
        }
        add(entity);
        Bukkit.server.getPluginManager().callEvent(new CreatureSpawnEvent(entity));
        return entity;
    }

    void add(Entity entity) {
        entities.add(entity);
        Bukkit.server.getConsoleSender().sendMessage("spawned #" + entity.getEntityId() + " " + entity.getType());
    }
}
