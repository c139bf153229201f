/*
 * Gives one point per jump a player makes, relying on Paper's PlayerJumpEvent, which only
 * Paper-based servers provide.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.Plugin;

public class JumpObjective extends AbstractInternalObjective {

    public JumpObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "jump"; }
    @Override public String getDisplayName() { return "Jumps"; }

    /**
     * Cancelled jumps are skipped, and scoring waits until every other listener has run.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onJump(PlayerJumpEvent event) {
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getPlayer().getUniqueId(), getId(), 1L);
    }
}
