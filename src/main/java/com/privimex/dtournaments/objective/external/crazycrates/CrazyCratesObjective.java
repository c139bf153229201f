/*
 * Adds one point per crate prize to each active tournament using this objective. An optional
 * crate-name filter is read from the tournament's objective options.
 */
package com.privimex.dtournaments.objective.external.crazycrates;

import com.badbones69.crazycrates.paper.api.events.PlayerPrizeEvent;
import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;
import com.privimex.dtournaments.tournament.Tournament;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.Plugin;

public class CrazyCratesObjective extends AbstractInternalObjective {

    public CrazyCratesObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "crate_open"; }
    @Override public String getDisplayName() { return "Crate Opening"; }
    @Override public boolean isAvailable()   { return Bukkit.getPluginManager().isPluginEnabled("CrazyCrates"); }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    @SuppressWarnings("unchecked")
    public void onPrize(PlayerPrizeEvent event) {
        for (Tournament t : getActiveTournaments()) {
            // A missing crate-filter option defaults to an empty list. The value is cast
            // unchecked, so it has to actually hold strings.
            List<String> filter = (List<String>) t.getConfig().getObjectiveOptions()
                    .getOrDefault("crate-filter", List.of());
            // An empty filter accepts every crate. Otherwise the crate name must match one entry
            // ignoring case: a filter of [Vote] accepts a crate named vote but not one named
            // Basic.
            if (!filter.isEmpty() &&
                filter.stream().noneMatch(name -> name.equalsIgnoreCase(event.getCrateName()))) continue;
            DTournaments.getInstance().getTournamentManager()
                    .incrementScore(event.getPlayer().getUniqueId(), t, 1L);
        }
    }
}
