// Stand-in for the Paper API (org.bukkit.event.entity.EntityDamageByEntityEvent): an entity deals damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event {
    private final Entity damager;
    private final double damage;

    public EntityDamageByEntityEvent(Entity damager, double damage) {
        this.damager = damager;
        this.damage = damage;
    }

    public Entity getDamager() { return damager; }
    /**
     * Gives the damage unchanged; Paper applies armor and other modifiers.
     */
    public double getFinalDamage() { return damage; }
}
