/*
 * Adds the experience a player gains to their score, so an orb worth 7 XP gives 7 points. The
 * amount is read at MONITOR, after other listeners may have changed it.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.plugin.Plugin;

public class XpGainObjective extends AbstractInternalObjective {

    public XpGainObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "xp_gain"; }
    @Override public String getDisplayName() { return "XP Gained"; }

    /** Positive amounts only. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onExp(PlayerExpChangeEvent event) {
        // Zero and negative amounts return early, so only gains ever raise the score.
        if (event.getAmount() <= 0) return;
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getPlayer().getUniqueId(), getId(), event.getAmount());
    }
}
