// Stand-in for the Paper API (org.bukkit.event.player.PlayerMoveEvent): a player moves from one location to another.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {
    private final Location from;
    private final Location to;

    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    /** True when the move enters another block. */
    public boolean hasChangedBlock() {
        return Math.floor(from.getX()) != Math.floor(to.getX()) || Math.floor(from.getY()) != Math.floor(to.getY())
                || Math.floor(from.getZ()) != Math.floor(to.getZ());
    }
}
