/*
 * Keeps one tournament sidebar per online player and refreshes them all on a repeating scheduler
 * task. A player's board is created on join, dropped on quit and rebuilt for everyone when the
 * layout is reloaded. Each tick picks the earliest-ending active tournament the player takes part
 * in, renders it through the shared renderer and shows it. If the player has none, the tick hides
 * the board instead. When another plugin's board is on screen, the tick skips the player and hands
 * tracking to ScoreboardRestorer. The restorer later calls restoreScoreboard once that board goes
 * away.
 */
package com.privimex.dtournaments.scoreboard;

import com.privimex.dtournaments.config.MainConfig;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.tournament.Tournament;
import com.privimex.dtournaments.tournament.TournamentManager;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Orchestrates all per-player sidebar scoreboards for active tournaments.
 *
 * <p>State displacement handling:
 * When a non-tournament plugin calls {@code player.setScoreboard(other)},
 * {@link ScoreboardRestorer} detects it via polling and calls
 * {@link #restoreScoreboard(Player)} to re-render the tournament display
 * immediately rather than waiting for the next update tick.
 */
public class ScoreboardManager implements Listener {

    /**
     * Used to read config, schedule the update task and register the restorer.
     */
    private final Plugin plugin;
    private final TournamentManager tournamentManager;
    private final LanguageManager lang;
    /**
     * Not final, because reloadLayout swaps it; boards already built keep the layout they were
     * created with.
     */
    private ScoreboardLayout layout;
    /**
     * A single stateless renderer is shared by every player's board.
     */
    private final ScoreboardRenderer renderer = new ScoreboardRenderer();
    private final ScoreboardRestorer restorer;
    /**
     * Keyed by player name, not UUID; an entry is added on join and removed on quit, and the
     * update tick and restoreScoreboard look boards up here. ConcurrentHashMap lets the tick
     * iterate while entries are added or removed without a ConcurrentModificationException.
     */
    private final Map<String, TournamentScoreboard> scoreboards = new ConcurrentHashMap<>();
    private BukkitTask updateTask;

    public ScoreboardManager(final Plugin plugin, final TournamentManager tournamentManager,
                             final LanguageManager lang, final MainConfig config) {
        this.plugin = plugin;
        this.tournamentManager = tournamentManager;
        this.lang = lang;
        // The layout is read once here; later config changes only apply through reloadLayout.
        this.layout = buildLayout(plugin.getConfig());
        this.restorer = new ScoreboardRestorer(plugin, this);
        // Registers the restorer as a listener so its quit handler clears a leaving player's
        // displacement entry.
        plugin.getServer().getPluginManager().registerEvents(restorer, plugin);
    }

    private ScoreboardLayout buildLayout(final FileConfiguration cfg) {
        List<String> lines = cfg.getStringList("scoreboard.layout");
        // Bukkit returns an empty list when the path is missing, so a missing or empty key both
        // fall back to the built-in default lines below.
        if (lines.isEmpty()) {
            lines = List.of(
                    "<gradient:#ff6b35:#f7931e><bold>dTournaments</bold></gradient>",
                    "<gray>Tournament: <white>{name}",
                    "<gray>Time left: <yellow>{time}",
                    "{challenge_goal_line}",
                    "<gray>Your score: <white>{score}",
                    "<gray>Rank: <gold>#{rank}",
                    "<gold>Top 3:",
                    "<yellow>#1 <white>{top1_name} <gray>({top1_score})",
                    "<yellow>#2 <white>{top2_name} <gray>({top2_score})",
                    "<yellow>#3 <white>{top3_name} <gray>({top3_score})"
            );
        }
        return new ScoreboardLayout(lines);
    }

    /**
     * Runs updateAll on the main thread, first after intervalTicks and then every intervalTicks;
     * for example, 20 is about once per second. The handle is kept so shutdown can cancel it.
     */
    public void startUpdateTask(final int intervalTicks) {
        updateTask = Bukkit.getScheduler()
                .runTaskTimer(plugin, this::updateAll, intervalTicks, intervalTicks);
    }

    public void reloadLayout() {
        this.layout = buildLayout(plugin.getConfig());
        // Iterates over a snapshot of names while the map is written inside the loop.
        List<String> names = new ArrayList<>(scoreboards.keySet());
        for (String name : names) {
            Player p = Bukkit.getPlayerExact(name);
            // Players not found online by exact name keep their old board object.
            if (p != null) {
                TournamentScoreboard old = scoreboards.get(name);
                // The old board is hidden before it is replaced; the new one appears on the next
                // tick or restore.
                if (old != null) old.remove();
                scoreboards.put(name, new TournamentScoreboard(p, layout, renderer));
            }
        }
    }

    // ------------------------------------------------------------------
    // Periodic update
    // ------------------------------------------------------------------

    private void updateAll() {
        // Fetched once per tick and shared by every player's lookup.
        List<Tournament> active = tournamentManager.getActiveTournamentsSortedByExpiry();
        for (Map.Entry<String, TournamentScoreboard> entry : scoreboards.entrySet()) {
            Player player = Bukkit.getPlayerExact(entry.getKey());
            if (player == null) continue;

            TournamentScoreboard sb = entry.getValue();

            // Chooses the participant's tournament with the smallest endsAt; with tournaments
            // ending at 5000 and 3000, the 3000 one is shown.
            Optional<Tournament> opt = active.stream()
                    .filter(t -> t.getParticipants().contains(player.getUniqueId()))
                    .min(Comparator.comparingLong(Tournament::getEndsAt));

            // No active tournament — hide
            if (opt.isEmpty()) {
                // hide only switches the player back to the main board if ours is currently shown,
                // so a foreign board is left alone.
                sb.hide();
                continue;
            }

            Tournament priority = opt.get();

            // If another plugin has displaced our scoreboard, only mark
            // it displaced the first time so we don't re-track every tick
            Scoreboard current = player.getScoreboard();
            Scoreboard ours = sb.getScoreboard();
            Scoreboard main = Bukkit.getScoreboardManager().getMainScoreboard();
            // A player on the main board is not treated as displaced; show() below puts them back
            // on ours. Only a third-party board counts.
            if (current != ours && current != main) {
                // Tracking starts only once, because each trackDisplacement call starts its own
                // 20-tick polling task.
                if (!restorer.isDisplaced(player)) {
                    restorer.trackDisplacement(player, current);
                }
                continue; // don't update a scoreboard they can't see
            }

            // Render and show
            sb.renderTitle(ColorUtil.parse(lang.getRaw(MessageKey.GUI_TITLE)));
            // Lines are rendered before show so the first visible frame already holds current
            // content.
            sb.render(priority);
            sb.show();
        }
    }

    // ------------------------------------------------------------------
    // Immediate restore — called by ScoreboardRestorer when we want
    // instant feedback
    // ------------------------------------------------------------------

    public void restoreScoreboard(Player player) {
        // Does nothing for a player with no board, for example one the map has no entry for under
        // that name.
        TournamentScoreboard sb = scoreboards.get(player.getName());
        if (sb == null) return;

        // Uses the same earliest-ending rule as updateAll so an immediate restore matches what the
        // next tick would draw.
        Optional<Tournament> opt = tournamentManager.getActiveTournamentsSortedByExpiry()
                .stream()
                .filter(t -> t.getParticipants().contains(player.getUniqueId()))
                .min(Comparator.comparingLong(Tournament::getEndsAt));

        if (opt.isPresent()) {
            // They're still in an active tournament — show immediately
            sb.renderTitle(ColorUtil.parse(lang.getRaw(MessageKey.GUI_TITLE)));
            sb.render(opt.get());
            // show replaces whatever board the player has now with ours.
            sb.show();
        } else {
            // No tournament — hide cleanly
            sb.hide();
        }
    }

    // ------------------------------------------------------------------
    // Join / quit
    // ------------------------------------------------------------------

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A fresh board replaces any entry under the same name; it stays hidden until the next
        // tick finds an active tournament.
        scoreboards.put(player.getName(),
                new TournamentScoreboard(player, layout, renderer));
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        // Removal happens first, so the next tick no longer sees this player.
        TournamentScoreboard sb = scoreboards.remove(event.getPlayer().getName());
        if (sb != null) sb.remove();
    }

    // ------------------------------------------------------------------
    // Shutdown
    // ------------------------------------------------------------------

    public void shutdown() {
        // updateTask is null when startUpdateTask was never called.
        if (updateTask != null) updateTask.cancel();
        for (TournamentScoreboard sb : scoreboards.values()) {
            sb.remove();
        }
        // After clearing, a later tick would find no boards to update.
        scoreboards.clear();
    }
}
