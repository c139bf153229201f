/*
 * Scores one point when a player kills one of a fixed set of boss entity types, checked against
 * the victim's type on each entity death.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import java.util.Set;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.Plugin;

public class KillBossObjective extends AbstractInternalObjective {

    /**
     * Immutable set of the four types that count as bosses; any other mob never scores here.
     */
    private static final Set<EntityType> BOSSES =
            Set.of(EntityType.ENDER_DRAGON, EntityType.WITHER, EntityType.ELDER_GUARDIAN, EntityType.WARDEN);

    public KillBossObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "kill_boss"; }
    @Override public String getDisplayName() { return "Boss Kills"; }

    /** A boss killed by a player. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        // getKiller is null when no player is credited with the kill, which covers environmental
        // deaths and mob-on-mob kills.
        if (killer == null || !BOSSES.contains(event.getEntity().getType())) return;
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(killer.getUniqueId(), getId(), 1L);
    }
}
