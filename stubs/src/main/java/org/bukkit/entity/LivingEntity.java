// Stand-in for the Paper API (org.bukkit.entity.LivingEntity): an entity that can be killed by a player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private Player killer;

    public LivingEntity(EntityType type, UUID id, Location location) { super(type, id, location); }

    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
}
