// Stand-in for the Paper API (com.destroystokyo.paper.event.player.PlayerJumpEvent): a player jumps.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerJumpEvent extends PlayerEvent {
    public PlayerJumpEvent(Player player) { super(player); }
}
