// Stand-in for the Paper API (org.bukkit.entity.Entity): an entity of a type, with an id and a location.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private final UUID id;
    private Location location;

    public Entity(EntityType type, UUID id, Location location) {
        this.type = type;
        this.id = id;
        this.location = location;
    }

    public EntityType getType() { return type; }
    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }

    /**
     * This always succeeds here, while Paper's teleport can refuse and return false.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }
}
