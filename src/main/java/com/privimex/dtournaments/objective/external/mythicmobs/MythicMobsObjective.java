/*
 * Scores MythicMobs deaths caused by players, checking each active tournament for this objective
 * on its own so that each one can apply its own mob filter. For every tournament, the handler
 * reads the "mob-filter" list from the objective options. It skips the tournament when that list
 * is non-empty and lacks the dead mob's internal name. Otherwise it adds one point for that
 * tournament through the tournament manager.
 */
package com.privimex.dtournaments.objective.external.mythicmobs;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;
import com.privimex.dtournaments.tournament.Tournament;

import io.lumine.mythic.bukkit.events.MythicMobDeathEvent;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.Plugin;

public class MythicMobsObjective extends AbstractInternalObjective {

    public MythicMobsObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "mythic_kill"; }
    @Override public String getDisplayName() { return "MythicMobs Kills"; }
    /**
     * The check runs against the plugin manager each time it is called, so the result reflects
     * whether MythicMobs is enabled at that moment.
     */
    @Override public boolean isAvailable()   { return Bukkit.getPluginManager().isPluginEnabled("MythicMobs"); }

    /**
     * Only deaths caused by a player count.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    @SuppressWarnings("unchecked")
    public void onMythicDeath(MythicMobDeathEvent event) {
        if (!(event.getKiller() instanceof Player player)) return;
        for (Tournament t : getActiveTournaments()) {
            // Option "mob-filter" is a list of internal mob names; empty or absent counts every mob.
            List<String> filter = (List<String>) t.getConfig().getObjectiveOptions()
                    .getOrDefault("mob-filter", List.of());
            // Matching ignores case, so a filter entry "SkeletonKing" matches the internal name
            // "skeletonking".
            if (!filter.isEmpty() &&
                filter.stream().noneMatch(name -> name.equalsIgnoreCase(event.getMobType().getInternalName()))) continue;
            DTournaments.getInstance().getTournamentManager()
                    .incrementScore(player.getUniqueId(), t, 1L);
        }
    }
}
