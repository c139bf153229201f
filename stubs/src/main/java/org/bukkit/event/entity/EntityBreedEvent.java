// Stand-in for the Paper API (org.bukkit.event.entity.EntityBreedEvent): two animals breed, fed by a breeder.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityBreedEvent extends Event {
    private final LivingEntity breeder;

    public EntityBreedEvent(LivingEntity breeder) { this.breeder = breeder; }

    public LivingEntity getBreeder() { return breeder; }
}
