// Stand-in for Bukkit's API (not Bukkit): an entity in a stand-in world, keeping its own metadata.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

public class Entity {
    private final int id;
    private final EntityType type;
    private final Location location;
    private final Map<String, MetadataValue> metadata = new LinkedHashMap<>();

    public Entity(int id, EntityType type, Location location) {
        this.id = id;
        this.type = type;
        this.location = location;
    }

    public int getEntityId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.world;
    }

    public void setMetadata(String key, MetadataValue value) {
        // One value per key here, so a second plug-in's value replaces the first; Bukkit keeps a
        // value per key for each plug-in.
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void remove() {
        if (getWorld().getEntities().remove(this)) {
            Bukkit.getServer().getConsoleSender().sendMessage("removed #" + id);
        }
    }

    /** The other entities of this world inside the box of +-x, +-y, +-z around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity other : getWorld().getEntities()) {
            Location at = other.location;
            // Compares positions only, where Bukkit grows the entity's bounding box.
            if (other != this && Math.abs(at.x - location.x) <= x && Math.abs(at.y - location.y) <= y
                    && Math.abs(at.z - location.z) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    @Override
    public String toString() {
        return "#" + id + " " + type + " " + location + " metadata=" + metadata.keySet();
    }
}
