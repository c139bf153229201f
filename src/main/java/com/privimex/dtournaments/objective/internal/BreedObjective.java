/*
 * Counts one point per breeding started by a player, passing the objective id to the tournament
 * manager instead of choosing tournaments here.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.plugin.Plugin;

public class BreedObjective extends AbstractInternalObjective {

    public BreedObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "breed"; }
    @Override public String getDisplayName() { return "Animals Bred"; }

    /** The breeder may be absent (e.g. a dispenser) or not a player; only players score. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreed(EntityBreedEvent event) {
        // The pattern match rejects a null breeder and binds the player whose UUID becomes the
        // score key.
        if (!(event.getBreeder() instanceof Player player)) return;
        // Breedings cancelled by another listener never reach this point.
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(player.getUniqueId(), getId(), 1L);
    }
}
