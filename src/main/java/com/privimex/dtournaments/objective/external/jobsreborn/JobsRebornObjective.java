/*
 * Converts Jobs XP gains into tournament score for every active tournament using this objective.
 * Scoring can optionally be restricted to a single job named in the objective options.
 */
package com.privimex.dtournaments.objective.external.jobsreborn;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;
import com.privimex.dtournaments.tournament.Tournament;
import com.gamingmesh.jobs.api.JobsExpGainEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.Plugin;

public class JobsRebornObjective extends AbstractInternalObjective {

    public JobsRebornObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "jobs_xp"; }
    @Override public String getDisplayName() { return "Jobs XP Gain"; }
    @Override public boolean isAvailable()   { return Bukkit.getPluginManager().isPluginEnabled("Jobs"); }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onJobsXpGain(JobsExpGainEvent event) {
        for (Tournament t : getActiveTournaments()) {
            String jobName = (String) t.getConfig().getObjectiveOptions()
                    .getOrDefault("job-name", "ANY");
            // ANY, in any letter case, accepts all jobs. Any other value must equal the job's
            // name, ignoring case.
            if (!"ANY".equalsIgnoreCase(jobName) &&
                !event.getJob().getName().equalsIgnoreCase(jobName)) continue;
            // The gain is rounded to the nearest whole number and raised to at least 1, so 0.2
            // still scores 1 and 4.6 scores 5.
            long xp = Math.max(1, Math.round(event.getExp()));
            // The event's player is read through a second getPlayer() call to reach the UUID.
            DTournaments.getInstance().getTournamentManager()
                    .incrementScore(event.getPlayer().getPlayer().getUniqueId(), t, xp);
        }
    }
}
