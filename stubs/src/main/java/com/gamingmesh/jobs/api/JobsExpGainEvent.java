// Stand-in for Jobs' event (com.gamingmesh.jobs.api.JobsExpGainEvent): a player gains experience in a job.
package com.gamingmesh.jobs.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class JobsExpGainEvent extends PlayerEvent implements Cancellable {
    /** A job, known by its name. */
    public record Job(String getName) {}

    private final Job job;
    private final double exp;

    public JobsExpGainEvent(Player player, Job job, double exp) {
        super(player);
        this.job = job;
        this.exp = exp;
    }

    public Job getJob() { return job; }
    public double getExp() { return exp; }
}
