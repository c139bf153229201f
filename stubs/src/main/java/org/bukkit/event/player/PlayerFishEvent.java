// Stand-in for the Paper API (org.bukkit.event.player.PlayerFishEvent): a fishing step of a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerEvent {
    public enum State { CAUGHT_FISH }

    private final State state;

    public PlayerFishEvent(Player player, State state) {
        super(player);
        this.state = state;
    }

    public State getState() { return state; }
}
