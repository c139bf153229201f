// Stand-in for CrazyCrates' event (com.badbones69.crazycrates.paper.api.events.PlayerPrizeEvent): a player wins a
// prize from a crate.
package com.badbones69.crazycrates.paper.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class PlayerPrizeEvent extends PlayerEvent implements Cancellable {
    private final String crateName;

    public PlayerPrizeEvent(Player player, String crateName) {
        super(player);
        this.crateName = crateName;
    }

    public String getCrateName() { return crateName; }
}
