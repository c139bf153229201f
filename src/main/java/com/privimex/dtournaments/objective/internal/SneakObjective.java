/*
 * Counts how many times players begin sneaking, one point per press, credited under this
 * objective's id.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;

public class SneakObjective extends AbstractInternalObjective {

    public SneakObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "sneak"; }
    @Override public String getDisplayName() { return "Sneaks"; }

    /** Counts starting to sneak, not standing up again. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSneak(PlayerToggleSneakEvent event) {
        // The event fires on both toggles and isSneaking gives the new state, so a
        // press-and-release pair scores exactly once.
        if (!event.isSneaking()) return;
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getPlayer().getUniqueId(), getId(), 1L);
    }
}
