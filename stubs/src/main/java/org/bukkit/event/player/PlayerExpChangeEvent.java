// Stand-in for the Paper API (org.bukkit.event.player.PlayerExpChangeEvent): a player's experience changes.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerExpChangeEvent extends PlayerEvent {
    private final int amount;

    public PlayerExpChangeEvent(Player player, int amount) {
        super(player);
        this.amount = amount;
    }

    public int getAmount() { return amount; }
}
