/*
 * Keeps a next-run time in epoch milliseconds for every enabled scheduled tournament and pool, and
 * starts them from a repeating poll once that time passes. Keys are the config ID for single
 * tournaments and "pool:" plus the pool ID for pools. load() merges persisted times with freshly
 * calculated ones and starts the poll every 600 ticks; reload() recalculates everything and drops
 * keys whose configs are gone. Each poll launches due entries, computes and persists their
 * following run, then shows upcoming bars for entries inside their notice window. A per-key sound
 * countdown gives three beeps one second apart, starting three seconds before the run.
 */
package com.privimex.dtournaments.schedule;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.config.MainConfig;
import com.privimex.dtournaments.config.TournamentConfigLoader;
import com.privimex.dtournaments.database.DatabaseManager;
import com.privimex.dtournaments.notification.NotificationManager;
import com.privimex.dtournaments.pool.PoolConfig;
import com.privimex.dtournaments.pool.PoolConfigLoader;
import com.privimex.dtournaments.pool.PoolMode;
import com.privimex.dtournaments.tournament.TournamentConfig;
import com.privimex.dtournaments.tournament.TournamentManager;
import com.privimex.dtournaments.util.LogUtil;

import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class SchedulerManager {

    /**
     * Package-private; a SPECIFIC schedule's date-time string is parsed with this pattern and read
     * in the scheduler's timezone.
     */
    static final DateTimeFormatter SPECIFIC_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter LOG_FORMAT      = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z");

    /**
     * Separates pool keys from config IDs in nextRuns and countdownTasks, and is stripped again
     * wherever a pool ID is needed.
     */
    private static final String POOL_PREFIX = "pool:";

    private final Plugin plugin;
    private final TournamentManager tournamentManager;
    private final TournamentConfigLoader configLoader;
    private final PoolConfigLoader poolConfigLoader;
    private final DatabaseManager db;
    /**
     * Not final because reload() re-resolves it; every next-run calculation and log line uses the
     * current value.
     */
    private ZoneId timezone;

    // keys: config ID for single tournaments, "pool:<id>" for pools
    private final Map<String, Long> nextRuns       = new ConcurrentHashMap<>();
    /**
     * Keyed by pool ID without the prefix; the value is a counter that only grows and is reduced
     * modulo the candidate count when used.
     */
    private final Map<String, Integer> rotationIndices = new ConcurrentHashMap<>();
    /**
     * Holds at most one pending countdown per key, because scheduleCountdown cancels the previous
     * one before adding.
     */
    private final Map<String, BukkitTask> countdownTasks = new ConcurrentHashMap<>();
    /**
     * Set only by load(), so it stays null until then, which shutdown() checks.
     */
    private BukkitTask pollTask;

    public SchedulerManager(Plugin plugin, TournamentManager tournamentManager,
                            TournamentConfigLoader configLoader, PoolConfigLoader poolConfigLoader,
                            DatabaseManager db, MainConfig config) {
        this.plugin = plugin;
        this.tournamentManager = tournamentManager;
        this.configLoader = configLoader;
        this.poolConfigLoader = poolConfigLoader;
        this.db = db;
        this.timezone = resolveTimezone(config.timezone);
    }

    public void load() {
        Map<String, Long> dbValues;
        try {
            dbValues = db.loadAllScheduleNextRuns();
        } catch (SQLException e) {
            LogUtil.severe("Failed to load schedule states: " + e.getMessage());
            dbValues = new HashMap<>();
        }
        // If this fails, the map stays empty and every rotation pool restarts at its first
        // candidate.
        try {
            rotationIndices.putAll(db.loadAllPoolRotationIndices());
        } catch (SQLException e) {
            LogUtil.severe("Failed to load pool rotation indices: " + e.getMessage());
        }

        long now = System.currentTimeMillis();

        for (TournamentConfig config : configLoader.getAll().values()) {
            TournamentSchedule schedule = config.getSchedule();
            if (schedule == null || !schedule.isEnabled()) continue;

            String id   = config.getId();
            long calculated = calculateNextRun(schedule);
            Long dbVal  = dbValues.get(id);

            long chosen;
            // A stored time is kept only if it is still in the future and no more than one day
            // past the fresh calculation. For example, with the calculation at 12:00 tomorrow, a
            // stored 12:00 tomorrow is kept, a stored time already past is replaced, and a stored
            // time two days out is replaced. A stored time earlier than the calculation but still
            // in the future is kept.
            if (dbVal != null && dbVal > now && dbVal <= calculated + 86_400_000L) {
                chosen = dbVal;
            } else {
                chosen = calculated;
            }

            nextRuns.put(id, chosen);
            // dbVal is unboxed for ==, so this compares values, not references.
            logNextRun(id, chosen, (dbVal != null && dbVal == chosen) ? "loaded from DB" : "calculated");
            scheduleCountdown(id, chosen);
        }

        for (PoolConfig pool : poolConfigLoader.getAll().values()) {
            TournamentSchedule schedule = pool.getSchedule();
            if (schedule == null || !schedule.isEnabled()) continue;

            String key  = POOL_PREFIX + pool.getId();
            long calculated = calculateNextRun(schedule);
            // Pool times share the same map as single tournaments, under their prefixed key.
            Long dbVal  = dbValues.get(key);

            long chosen;
            if (dbVal != null && dbVal > now && dbVal <= calculated + 86_400_000L) {
                chosen = dbVal;
            } else {
                chosen = calculated;
            }

            nextRuns.put(key, chosen);
            logNextRun(key, chosen, (dbVal != null && dbVal == chosen) ? "loaded from DB" : "calculated");
            scheduleCountdown(key, chosen);
        }

        LogUtil.info("Scheduler active | timezone: " + timezone.getId() +
            " | current time: " + ZonedDateTime.now(timezone).format(LOG_FORMAT));

        // An immediate poll fires anything already due and shows upcoming bars without waiting for
        // the first 600 ticks, which is 30 seconds at 20 ticks per second.
        poll();
        pollTask = Bukkit.getScheduler().runTaskTimer(plugin, this::poll, 600L, 600L);
    }

    /**
     * Unlike load(), stored next runs are ignored and every time is recalculated from now;
     * rotation indices stay as they are in memory.
     */
    public void reload() {
        this.timezone = resolveTimezone(DTournaments.getInstance().getConfigManager().get().timezone);
        LogUtil.info("Scheduler reloading | timezone: " + timezone.getId() +
            " | current time: " + ZonedDateTime.now(timezone).format(LOG_FORMAT));

        // Old countdowns and bars are cleared first; each enabled key gets a fresh countdown
        // below, while disabled keys are left without one.
        countdownTasks.values().forEach(BukkitTask::cancel);
        countdownTasks.clear();

        NotificationManager notif = DTournaments.getInstance().getNotificationManager();
        if (notif != null) notif.stopAllUpcomingBars();

        for (TournamentConfig config : configLoader.getAll().values()) {
            TournamentSchedule schedule = config.getSchedule();
            if (schedule != null && schedule.isEnabled()) {
                long next = calculateNextRun(schedule);
                nextRuns.put(config.getId(), next);
                logNextRun(config.getId(), next, "recalculated");
                scheduleCountdown(config.getId(), next);
            } else {
                // Removing a disabled schedule stops poll() from launching it.
                nextRuns.remove(config.getId());
            }
        }

        for (PoolConfig pool : poolConfigLoader.getAll().values()) {
            TournamentSchedule schedule = pool.getSchedule();
            String key = POOL_PREFIX + pool.getId();
            if (schedule != null && schedule.isEnabled()) {
                long next = calculateNextRun(schedule);
                nextRuns.put(key, next);
                logNextRun(key, next, "recalculated");
                scheduleCountdown(key, next);
            } else {
                nextRuns.remove(key);
            }
        }

        // Evict nextRuns entries whose configs no longer exist
        nextRuns.keySet().removeIf(k -> {
            // A pool key is checked against the pool IDs with its prefix stripped; any other key
            // is checked against the tournament config IDs.
            if (k.startsWith(POOL_PREFIX)) {
                return !poolConfigLoader.getAll().containsKey(k.substring(POOL_PREFIX.length()));
            }
            return !configLoader.getAll().containsKey(k);
        });

        // Recalculated times are normally in the future, so this mostly refreshes the upcoming
        // bars at once.
        poll();
    }

    /**
     * Looks up the raw key, so for a pool the caller must pass the "pool:"-prefixed key.
     */
    public Optional<Long> getNextRun(String configId) {
        return Optional.ofNullable(nextRuns.get(configId));
    }

    /**
     * Runs on the main thread through runTaskTimer; database writes are handed off to async tasks.
     */
    private void poll() {
        long now = System.currentTimeMillis();
        // New times are gathered here and merged after the loop, not written into nextRuns while
        // it is being iterated.
        Map<String, Long> updates = new HashMap<>();

        for (Map.Entry<String, Long> entry : nextRuns.entrySet()) {
            // An entry is due once its time is at or before now.
            if (entry.getValue() > now) continue;

            String key = entry.getKey();

            if (key.startsWith(POOL_PREFIX)) {
                String poolId = key.substring(POOL_PREFIX.length());
                poolConfigLoader.get(poolId).ifPresent(pool -> launchPool(pool, updates));
            } else {
                String configId = key;
                // A tournament that is still running is skipped without rescheduling, so its entry
                // stays due and is retried on every poll, launching once the earlier run ends.
                if (tournamentManager.isActive(configId)) continue;

                configLoader.get(configId).ifPresent(config -> {
                    tournamentManager.startTournament(config);
                    TournamentSchedule schedule = config.getSchedule();
                    // The next time is computed from the current clock, so missed slots are not
                    // caught up; a SPECIFIC schedule gets a time 100 years out here and does not
                    // run again.
                    long next = calculateNextRun(schedule);
                    updates.put(configId, next);
                    logNextRun(configId, next, "rescheduled after run");
                    scheduleCountdown(configId, next);

                    // Saved off the main thread; a failure is only logged, so after a restart
                    // load() falls back to recalculating.
                    Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                        try {
                            db.saveScheduleNextRun(configId, next);
                        } catch (SQLException e) {
                            LogUtil.severe("Failed to persist nextRun for " + configId + ": " + e.getMessage());
                        }
                    });
                });
            }
        }

        nextRuns.putAll(updates);

        // Second pass: upcoming notice bars for entries still in the future.
        NotificationManager notif = DTournaments.getInstance().getNotificationManager();
        if (notif != null) {
            MainConfig cfg = DTournaments.getInstance().getConfigManager().get();
            for (Map.Entry<String, Long> entry : nextRuns.entrySet()) {
                long nextRun = entry.getValue();
                // Entries still due, such as skipped active tournaments, get no bar.
                if (nextRun <= now) continue;

                String key = entry.getKey();

                if (key.startsWith(POOL_PREFIX)) {
                    String poolId = key.substring(POOL_PREFIX.length());
                    poolConfigLoader.get(poolId).ifPresent(pool -> {
                        // A pool shows no bar while any of its members is running.
                        if (tournamentManager.isAnyActive(pool.getMembers())) return;
                        // A negative per-config value inherits the global setting, and zero or
                        // less disables the bar. For example, -1 with a global 5 gives 5 minutes
                        // and a 300,000 ms window, so the bar starts once the run is 300,000 ms or
                        // less away.
                        int upcomingMinutes = pool.getUpcomingShowMinutes() >= 0
                            ? pool.getUpcomingShowMinutes() : cfg.upcomingShowMinutes;
                        if (upcomingMinutes <= 0) return;
                        // The multiplication is done in long.
                        long windowMs = upcomingMinutes * 60_000L;
                        if ((nextRun - now) <= windowMs) {
                            notif.startUpcomingBar(key, nextRun, upcomingMinutes, pool.getDisplayName());
                        }
                    });
                } else {
                    if (tournamentManager.isActive(key)) continue;
                    configLoader.get(key).ifPresent(config -> {
                        int upcomingMinutes = config.getUpcomingShowMinutes() >= 0
                            ? config.getUpcomingShowMinutes() : cfg.upcomingShowMinutes;
                        if (upcomingMinutes <= 0) return;
                        long windowMs = upcomingMinutes * 60_000L;
                        if ((nextRun - now) <= windowMs) {
                            notif.startUpcomingBar(key, nextRun, upcomingMinutes, config.getDisplayName());
                        }
                    });
                }
            }
        }
    }

    private void launchPool(PoolConfig pool, Map<String, Long> updates) {
        // Resolves member IDs to configs in member order, dropping IDs with no config and
        // tournaments already running.
        List<TournamentConfig> candidates = pool.getMembers().stream()
            .map(id -> configLoader.get(id))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .filter(c -> !tournamentManager.isActive(c.getId()))
            .collect(Collectors.toList());

        if (candidates.isEmpty()) {
            LogUtil.warn("[pool:" + pool.getId() + "] No eligible members to launch " +
                "(all missing or already active). Skipping this slot.");
        } else {
            TournamentConfig selected;
            if (pool.getMode() == PoolMode.ROTATION) {
                // The index is taken modulo the current candidate count, so missing or active
                // members shift the rotation. For example, index 4 with 3 candidates picks the
                // second (4 % 3 = 1), and the stored index becomes 5 either way.
                int idx = rotationIndices.getOrDefault(pool.getId(), 0);
                selected = candidates.get(idx % candidates.size());
                int nextIdx = idx + 1;
                rotationIndices.put(pool.getId(), nextIdx);
                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                    try {
                        db.savePoolRotationIndex(pool.getId(), nextIdx);
                    } catch (SQLException e) {
                        LogUtil.severe("Failed to save rotation index for pool " +
                            pool.getId() + ": " + e.getMessage());
                    }
                });
            } else {
                selected = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
            }

            LogUtil.info("[pool:" + pool.getId() + "] Selected tournament: " + selected.getId());
            // Passes the pool key along with the selected config.
            tournamentManager.startTournament(selected, POOL_PREFIX + pool.getId());
        }

        // Always reschedule the pool slot regardless of whether a tournament launched
        String key = POOL_PREFIX + pool.getId();
        // The pool always moves to its next slot, even when nothing launched.
        long next = calculateNextRun(pool.getSchedule());
        updates.put(key, next);
        logNextRun(key, next, "rescheduled after run");
        scheduleCountdown(key, next);

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                db.saveScheduleNextRun(key, next);
            } catch (SQLException e) {
                LogUtil.severe("Failed to persist nextRun for pool " + pool.getId() + ": " + e.getMessage());
            }
        });
    }

    /**
     * Returns the next run in epoch milliseconds, with the wall-clock fields interpreted in the
     * configured timezone.
     */
    private long calculateNextRun(TournamentSchedule schedule) {
        ZonedDateTime now = ZonedDateTime.now(timezone);
        ZonedDateTime next = switch (schedule.getType()) {
            // Adds the interval and then sets the minute, without checking the current hour. For
            // example, interval 1 and minute 15 at 10:10 gives 11:15, skipping 10:15; interval 2
            // and minute 15 at 10:40 gives 12:15.
            case HOURLY -> now.plusHours(schedule.getInterval())
                .withMinute(schedule.getMinute()).withSecond(0).withNano(0);
            case DAILY -> {
                ZonedDateTime candidate = now.withHour(schedule.getHour())
                    .withMinute(schedule.getMinute()).withSecond(0).withNano(0);
                // A candidate equal to now is kept; an earlier one moves to tomorrow, so hour 18
                // at 19:00 gives 18:00 the next day.
                yield candidate.isBefore(now) ? candidate.plusDays(1) : candidate;
            }
            case WEEKLY -> {
                DayOfWeek target = schedule.getDayOfWeek() != null ? schedule.getDayOfWeek() : DayOfWeek.MONDAY;
                // with(DayOfWeek) stays within the current Monday-to-Sunday week and can move
                // backward. For example, target Monday on a Wednesday gives this week's Monday,
                // which is past, so the next Monday is used.
                ZonedDateTime candidate = now.with(target).withHour(schedule.getHour())
                    .withMinute(schedule.getMinute()).withSecond(0).withNano(0);
                yield candidate.isBefore(now) ? candidate.plusWeeks(1) : candidate;
            }
            case MONTHLY -> {
                ZonedDateTime candidate = monthlyRun(now, schedule);
                // The next month is recomputed with its own clamp. For example, day 31 falling
                // past in January gives the last day of February, not a clamped day carried
                // forward.
                yield candidate.isBefore(now) ? monthlyRun(now.plusMonths(1), schedule) : candidate;
            }
            case SPECIFIC -> {
                if (schedule.getSpecificDateTime() == null)
                    yield now.plusYears(100); // Never runs — prevents NPE
                LocalDateTime ldt = LocalDateTime.parse(schedule.getSpecificDateTime(), SPECIFIC_FORMAT);
                // A time already past never runs, so a SPECIFIC run starts once, at its time, and
                // not again after it ends or after a restart.
                yield ldt.atZone(timezone).isBefore(now) ? now.plusYears(100) : ldt.atZone(timezone);
            }
        };
        // The zone offset is applied here.
        return next.toInstant().toEpochMilli();
    }

    /** The schedule's day and time in date's month; a day it lacks (31 in April) becomes its last. */
    private ZonedDateTime monthlyRun(ZonedDateTime date, TournamentSchedule schedule) {
        // The clamp is applied before withDayOfMonth, which would throw for a day beyond the
        // month's length.
        return date.withDayOfMonth(Math.min(schedule.getDayOfMonth(), date.toLocalDate().lengthOfMonth()))
            .withHour(schedule.getHour()).withMinute(schedule.getMinute())
            .withSecond(0).withNano(0);
    }

    private ZoneId resolveTimezone(String tz) {
        // A null value or "system" in any case uses the JVM default zone.
        if (tz == null || tz.equalsIgnoreCase("system")) {
            ZoneId id = ZoneId.systemDefault();
            LogUtil.info("Scheduler timezone: system → " + id.getId());
            return id;
        }
        try {
            ZoneId id = ZoneId.of(tz);
            LogUtil.info("Scheduler timezone: " + id.getId());
            return id;
        } catch (Exception e) {
            LogUtil.warn("Invalid timezone '" + tz + "', falling back to system default.");
            return ZoneId.systemDefault();
        }
    }

    private void scheduleCountdown(String key, long nextRunMs) {
        // The old countdown is cancelled before the checks below, so a disabled sound setting or a
        // run too close still removes a stale countdown.
        BukkitTask existing = countdownTasks.remove(key);
        if (existing != null) existing.cancel();

        if (!DTournaments.getInstance().getConfigManager().get().soundCountdownEnabled) return;

        // For example, a run 60,000 ms away gives 57,000 ms until the first beep, which is 1,140
        // ticks at 50 ms each. Runs 3 seconds or less away get no countdown.
        long msUntilCountdown = (nextRunMs - System.currentTimeMillis()) - 3000L;
        if (msUntilCountdown <= 0) return;

        long ticks = Math.max(1L, msUntilCountdown / 50L);
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The task removes itself first, so the map holds only countdowns that have not fired.
            countdownTasks.remove(key);
            playBeep(0.8f);
            // Beeps follow 20 ticks apart with rising pitch; the last one comes about one second
            // before the run.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                playBeep(1.0f);
                Bukkit.getScheduler().runTaskLater(plugin, () -> playBeep(1.26f), 20L);
            }, 20L);
        }, ticks);

        countdownTasks.put(key, task);
    }

    private void playBeep(float pitch) {
        // Each online player hears the sound at their own location.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, pitch);
        }
    }

    private void logNextRun(String key, long epochMs, String reason) {
        ZonedDateTime when = Instant.ofEpochMilli(epochMs).atZone(timezone);
        LogUtil.info("  [scheduler] " + key + " → " + when.format(LOG_FORMAT) + " (" + reason + ")");
    }

    /**
     * Stops the poll and every pending countdown; nextRuns is left untouched in memory.
     */
    public void shutdown() {
        if (pollTask != null) pollTask.cancel();
        countdownTasks.values().forEach(BukkitTask::cancel);
        countdownTasks.clear();
    }
}
