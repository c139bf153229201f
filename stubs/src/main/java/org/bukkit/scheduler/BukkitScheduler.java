// Stand-in for the Paper API (org.bukkit.scheduler.BukkitScheduler): every task, async ones too, runs on the host's
// tick, so runs repeat the same way; a task runs one tick after it is scheduled at the earliest.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;
import standin.Host;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    public void runTaskTimer(Plugin plugin, Consumer<BukkitTask> task, long delay, long period) {
        BukkitTask[] self = new BukkitTask[1];
        self[0] = schedule(plugin, () -> task.accept(self[0]), delay, period);
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(plugin, task, tick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    /** One server tick: runs the due tasks in the order they were scheduled. */
    public void tick() {
        tick++;
        for (BukkitTask t : List.copyOf(tasks)) {
            if (t.cancelled || t.next > tick) continue;
            // A timer with period 0 runs once here; CraftBukkit repeats it every tick.
            if (t.period > 0) t.next += t.period;
            else t.cancelled = true;
            try {
                t.task.run();
            } catch (RuntimeException e) {
                Host.current().error("Task of " + t.plugin.getName() + " failed", e);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
