/*
 * Counts fish catches for the fishing player, adding one point per catch under this objective's
 * id, whatever item the catch yields.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.plugin.Plugin;

public class FishObjective extends AbstractInternalObjective {

    public FishObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "fish"; }
    @Override public String getDisplayName() { return "Fish Caught"; }

    /** Only a caught fish counts, not casts, bites or reeling in nothing. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        // Other states of the same event, such as hooking an entity or a failed attempt, return
        // here without scoring.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getPlayer().getUniqueId(), getId(), 1L);
    }
}
