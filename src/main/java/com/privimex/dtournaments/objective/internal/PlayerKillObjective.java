/*
 * Scores one point for each player a player kills, credited to the killer, while mob kills are
 * left to the mob-kill objective.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.Plugin;

public class PlayerKillObjective extends AbstractInternalObjective {

    public PlayerKillObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "player_kill"; }
    @Override public String getDisplayName() { return "Player Kills"; }

    /** A player killed by a player. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        // Both conditions are needed: getKiller only says a player was credited with the kill, and
        // the type check limits victims to players.
        if (killer == null || event.getEntity().getType() != EntityType.PLAYER) return;
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(killer.getUniqueId(), getId(), 1L);
    }
}
