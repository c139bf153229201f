/*
 * Scores AuraSkills XP gains for every active tournament using this objective. Scoring can
 * optionally be limited to one skill set in the tournament's objective options.
 */
package com.privimex.dtournaments.objective.external.auraskills;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;
import com.privimex.dtournaments.tournament.Tournament;

import dev.aurelium.auraskills.api.event.skill.XpGainEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.Plugin;

public class AuraSkillsObjective extends AbstractInternalObjective {

    public AuraSkillsObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "auraskills_xp"; }
    @Override public String getDisplayName() { return "AuraSkills XP Gain"; }
    @Override public boolean isAvailable()   { return Bukkit.getPluginManager().isPluginEnabled("AuraSkills"); }

    /**
     * MONITOR priority with ignoreCancelled means scoring sees the event after other handlers and
     * never counts a cancelled gain.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onXpGain(XpGainEvent event) {
        for (Tournament t : getActiveTournaments()) {
            String skill = (String) t.getConfig().getObjectiveOptions()
                    .getOrDefault("skill", "ANY");
            // A skill option of ANY, in any letter case, matches every skill. Otherwise the
            // event's skill text must equal the option, ignoring case.
            if (!"ANY".equalsIgnoreCase(skill) &&
                !event.getSkill().toString().equalsIgnoreCase(skill)) continue;
            // The amount is rounded to a whole number with a floor of 1, so 0.3 XP scores 1 and
            // 2.5 scores 3.
            long xp = Math.max(1, Math.round(event.getAmount()));
            DTournaments.getInstance().getTournamentManager()
                    .incrementScore(event.getPlayer().getUniqueId(), t, xp);
        }
    }
}
