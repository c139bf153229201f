// Stand-in for the Paper API (org.bukkit.scheduler.BukkitTask): a scheduled task that can be cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final Plugin plugin;
    final Runnable task;
    final long period;
    long next;
    boolean cancelled;

    BukkitTask(Plugin plugin, Runnable task, long next, long period) {
        this.plugin = plugin;
        this.task = task;
        this.next = next;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
}
