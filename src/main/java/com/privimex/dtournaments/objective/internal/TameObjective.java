/*
 * Scores one point for every animal tamed, credited by UUID to the owner that the taming event
 * reports.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.plugin.Plugin;

public class TameObjective extends AbstractInternalObjective {

    public TameObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "tame"; }
    @Override public String getDisplayName() { return "Animals Tamed"; }

    /**
     * At MONITOR with ignoreCancelled, tamings cancelled by another listener, whose animals stay
     * wild, don't score.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTame(EntityTameEvent event) {
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getOwner().getUniqueId(), getId(), 1L);
    }
}
