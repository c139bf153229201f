// Stand-in for the Paper API (org.bukkit.entity.HumanEntity): what clicks in and closes inventories.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class HumanEntity extends LivingEntity {
    public HumanEntity(EntityType type, UUID id, Location location) { super(type, id, location); }
}
