// Stand-in for the Paper API (io.papermc.paper.event.player.PlayerTradeEvent): a player trades with a villager.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerTradeEvent extends PlayerEvent {
    public PlayerTradeEvent(Player player) { super(player); }
}
