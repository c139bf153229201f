// Stand-in for the Paper API (org.bukkit.event.entity.EntityTameEvent): a player tames an animal.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityTameEvent extends Event {
    private final Player owner;

    public EntityTameEvent(Player owner) { this.owner = owner; }

    public Player getOwner() { return owner; }
}
