/*
 * Turns mcMMO XP gains into tournament score for each active tournament using this objective. An
 * optional skill filter comes from the tournament's objective options.
 */
package com.privimex.dtournaments.objective.external.mcmmo;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;
import com.privimex.dtournaments.tournament.Tournament;
import com.gmail.nossr50.events.experience.McMMOPlayerXpGainEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.Plugin;

public class McMMOObjective extends AbstractInternalObjective {

    public McMMOObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "mcmmo_xp"; }
    @Override public String getDisplayName() { return "mcMMO XP Gain"; }
    @Override public boolean isAvailable()   { return Bukkit.getPluginManager().isPluginEnabled("mcMMO"); }

    /**
     * The handler runs at MONITOR and skips cancelled events, so only gains that other handlers
     * let stand are counted.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onXpGain(McMMOPlayerXpGainEvent event) {
        for (Tournament t : getActiveTournaments()) {
            String skill = (String) t.getConfig().getObjectiveOptions()
                    .getOrDefault("skill", "ANY");

            // The filter compares the option against name() of the event's skill, ignoring case.
            // ANY matches every skill.
            if (!"ANY".equalsIgnoreCase(skill) &&
                !event.getSkill().name().equalsIgnoreCase(skill)) continue;

            // Uses the raw gain, rounded with a floor of 1: 1.49 becomes 1 and 7.5 becomes 8.
            long xp = Math.max(1, Math.round(event.getRawXpGained()));
            DTournaments.getInstance().getTournamentManager()
                    .incrementScore(event.getPlayer().getUniqueId(), t, xp);
        }
    }
}
