/*
 * Counts kills of any non-player entity by a player, one point each, driven by the same death
 * event as the boss and player-kill objectives.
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

public class MobKillObjective extends AbstractInternalObjective {

    public MobKillObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "mob_kill"; }
    @Override public String getDisplayName() { return "Mob Kills"; }

    /** A non-player victim killed by a player. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        // Bosses also pass this check, so a dragon killed by a player scores here as well as under
        // kill_boss. Player victims are excluded so they score only under player_kill.
        if (killer == null || event.getEntity().getType() == EntityType.PLAYER) return;
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(killer.getUniqueId(), getId(), 1L);
    }
}
