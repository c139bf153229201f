package com.privimex.dtournaments.notification;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.config.MainConfig;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.tournament.Tournament;
import com.privimex.dtournaments.tournament.TournamentConfig;
import com.privimex.dtournaments.util.TimeUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Chat announcements, the end sound, and the boss bars of running tournaments (keyed by run id)
 * and of upcoming scheduled starts (keyed by the scheduler's key). Each bar has a task that
 * refreshes it once a second and hides it when it is done.
 */
public class NotificationManager {

    /** A bar shown to everyone online and the task that keeps it current. */
    private record ShownBar(BossBar bar, BukkitTask task) {}

    private final Plugin plugin;
    private final LanguageManager lang;
    private final Map<UUID, ShownBar> runBars = new ConcurrentHashMap<>();
    private final Map<String, ShownBar> upcomingBars = new ConcurrentHashMap<>();

    public NotificationManager(Plugin plugin, LanguageManager lang) {
        this.plugin = plugin;
        this.lang = lang;
    }

    // ── Runs ──────────────────────────────────────────────────────────────

    public void announceTournamentStart(Tournament tournament) {
        TournamentConfig config = tournament.getConfig();
        broadcast(MessageKey.TOURNAMENT_START, Placeholder.of("name", config.getDisplayName()));

        // Empty overrides and a negative duration mean "use the global messages.boss-bar setting".
        MainConfig cfg = DTournaments.getInstance().getConfigManager().get();
        String color   = config.getBossBarColor().isEmpty() ? cfg.bossBarColor : config.getBossBarColor();
        String overlay = config.getBossBarOverlay().isEmpty() ? cfg.bossBarOverlay : config.getBossBarOverlay();
        // A tournament value of 0 overrides a positive global duration.
        int duration   = config.getBossBarStartDuration() >= 0 ? config.getBossBarStartDuration() : cfg.bossBarStartDuration;
        // A duration of 0 keeps the bar for the whole run.
        long hideAt  = duration > 0 ? tournament.getStartedAt() + duration * 1000L : tournament.getEndsAt();
        long totalMs = tournament.getEndsAt() - tournament.getStartedAt();

        runBars.put(tournament.getId(), showBar(color, overlay, bar -> {
            // The bar is hidden when the run stops or at hideAt, whichever comes first.
            if (!tournament.isActive() || System.currentTimeMillis() >= hideAt) {
                hide(runBars.remove(tournament.getId()));
                return;
            }
            long left = TimeUtil.remainingSeconds(tournament.getEndsAt());
            bar.name(lang.get(MessageKey.NOTIFICATION_TOURNAMENT_ENDING,
                    Placeholder.of("name", config.getDisplayName()),
                    Placeholder.of("time", TimeUtil.format(left))));
            // Example: 15 minutes left of a 60-minute run shows 0.25, so the bar drains as the end
            // nears.
            if (cfg.bossBarProgress) bar.progress(fraction(left * 1000L, totalMs));
        }));
    }

    /** The winner is null when nobody scored. */
    public void announceTournamentEnd(Tournament tournament, UUID winner, long winnerScore) {
        // The run's bar goes before the end messages; nothing happens if it is already gone.
        hide(runBars.remove(tournament.getId()));
        String name = tournament.getConfig().getDisplayName();
        broadcast(MessageKey.TOURNAMENT_END, Placeholder.of("name", name));
        if (winner == null) {
            broadcast(MessageKey.TOURNAMENT_NO_WINNER, Placeholder.of("name", name));
        } else {
            broadcast(MessageKey.TOURNAMENT_WINNER, Placeholder.of("name", name),
                    Placeholder.of("player", Bukkit.getOfflinePlayer(winner).getName()),
                    Placeholder.of("score", String.valueOf(winnerScore)));
        }
        // Read when the run ends, so a reload during the run decides whether the sound plays.
        if (DTournaments.getInstance().getConfigManager().get().soundEndEnabled) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
            }
        }
    }

    /**
     * The player is told of every rank change; reaching rank 1 also announces them to everyone.
     */
    public void notifyRankChange(Player player, String tournamentName, int newRank) {
        lang.send(player, MessageKey.NOTIFICATION_RANK_CHANGE, Placeholder.of("name", tournamentName),
                Placeholder.of("rank", String.valueOf(newRank)));
        if (newRank == 1) {
            broadcast(MessageKey.NOTIFICATION_NEW_LEADER, Placeholder.of("name", tournamentName),
                    Placeholder.of("player", player.getName()));
        }
    }

    // ── Upcoming ──────────────────────────────────────────────────────────

    /**
     * Called on every scheduler poll; a key that already has a bar is left to that bar's task,
     * which hides it at the start.
     */
    public void startUpcomingBar(String key, long startsAtMillis, int showMinutes, String displayName) {
        MainConfig cfg = DTournaments.getInstance().getConfigManager().get();
        // The setting is read on each poll, so turning it off stops new bars but leaves the ones
        // already shown until their start.
        if (!cfg.upcomingBossBarEnabled || upcomingBars.containsKey(key)) return;
        upcomingBars.put(key, showBar(cfg.upcomingBossBarColor, cfg.upcomingBossBarOverlay, bar -> {
            long msLeft = startsAtMillis - System.currentTimeMillis();
            if (msLeft <= 0) {
                hide(upcomingBars.remove(key));
                return;
            }
            bar.name(lang.get(MessageKey.NOTIFICATION_UPCOMING_TOURNAMENT,
                    Placeholder.of("name", displayName),
                    Placeholder.of("time", TimeUtil.format(TimeUtil.remainingSeconds(startsAtMillis)))));
            // Example: 5 minutes left with showMinutes 10 gives 0.5. More time left than
            // showMinutes is clamped to a full bar.
            bar.progress(fraction(msLeft, showMinutes * 60_000L));
        }));
    }

    public void stopAllUpcomingBars() {
        // hide cancels each bar's task before the map is cleared, so no task keeps updating a
        // removed bar.
        upcomingBars.values().forEach(this::hide);
        upcomingBars.clear();
    }

    // ── Players and lifecycle ─────────────────────────────────────────────

    public void showAllBossBars(Player player) {
        runBars.values().forEach(s -> player.showBossBar(s.bar()));
        upcomingBars.values().forEach(s -> player.showBossBar(s.bar()));
    }

    /**
     * Cancels every bar task and hides every bar from those online.
     */
    public void shutdown() {
        stopAllUpcomingBars();
        runBars.values().forEach(this::hide);
        runBars.clear();
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /**
     * The first update runs here, so the bar has its title before anyone sees it; the task then
     * repeats it every 20 ticks.
     */
    private ShownBar showBar(String color, String overlay, Consumer<BossBar> update) {
        // Enum.valueOf needs the exact constant name, so "red" instead of "RED" throws.
        BossBar bar = BossBar.bossBar(Component.empty(), 1.0f,
                BossBar.Color.valueOf(color), BossBar.Overlay.valueOf(overlay));
        update.accept(bar);
        Bukkit.getOnlinePlayers().forEach(p -> p.showBossBar(bar));
        // The task runs on the main thread; its first repeat comes 20 ticks after the update
        // above.
        return new ShownBar(bar, Bukkit.getScheduler().runTaskTimer(plugin, () -> update.accept(bar), 20L, 20L));
    }

    /**
     * A null comes from a bar that was already removed and is ignored.
     */
    private void hide(ShownBar shown) {
        if (shown == null) return;
        shown.task().cancel();
        Bukkit.getOnlinePlayers().forEach(p -> p.hideBossBar(shown.bar()));
    }

    private void broadcast(MessageKey key, Placeholder... placeholders) {
        Component msg = lang.get(key, placeholders);
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(msg));
    }

    /** Clamped to the 0..1 a bar accepts. */
    private static float fraction(long part, long whole) {
        // Example: 30,000 of 60,000 ms gives 0.5, and a negative part clamps to 0.
        return Math.max(0f, Math.min(1f, (float) part / whole));
    }
}
