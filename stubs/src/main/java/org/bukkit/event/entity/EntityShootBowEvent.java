// Stand-in for the Paper API (org.bukkit.event.entity.EntityShootBowEvent): an entity shoots a bow.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityShootBowEvent extends Event {
    private final LivingEntity entity;

    public EntityShootBowEvent(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
