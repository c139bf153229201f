package com.privimex.dtournaments.scoreboard;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Detects when another plugin overwrites a player's scoreboard and
 * notifies {@link ScoreboardManager} so it can re-render immediately
 * rather than waiting for the next update tick.
 *
 * Flow:
 * 1. ScoreboardManager's update task detects the displacement and calls
 *    {@link #trackDisplacement} to remember the foreign scoreboard.
 * 2. This class polls every second and checks if the player's scoreboard
 *    has returned to something else.
 * 3. As soon as it has, {@link ScoreboardManager#restoreScoreboard} is
 *    called to re-render and show the tournament scoreboard.
 */
public class ScoreboardRestorer implements Listener {

    private final Plugin plugin;
    private final ScoreboardManager scoreboardManager;

    // UUID -> the foreign scoreboard we last saw them displaced to
    private final Map<UUID, Scoreboard> displaced = new ConcurrentHashMap<>();

    public ScoreboardRestorer(final Plugin plugin, final ScoreboardManager scoreboardManager) {
        this.plugin = plugin;
        this.scoreboardManager = scoreboardManager;
    }

    public boolean isDisplaced(Player player) {
        return displaced.containsKey(player.getUniqueId());
    }

    /**
     * Called when we first detect a player's scoreboard has been replaced.
     * Starts a polling task to catch when it reverts.
     */
    public void trackDisplacement(Player player, Scoreboard foreignBoard) {
        // Stored before the poll starts so the first run compares against this board.
        displaced.put(player.getUniqueId(), foreignBoard);

        // Poll every second until the scoreboard returns
        plugin.getServer().getScheduler().runTaskTimer(plugin, task -> {
            // The quit handler also clears the entry, but this still stops the task for players
            // who left.
            if (!player.isOnline()) {
                displaced.remove(player.getUniqueId());
                task.cancel();
                return;
            }

            Scoreboard current = player.getScoreboard();
            Scoreboard foreign = displaced.get(player.getUniqueId());

            // Scoreboard reverted — something else cleared theirs
            if (current != foreign) {
                displaced.remove(player.getUniqueId());
                // Tell ScoreboardManager to immediately re-render and show
                scoreboardManager.restoreScoreboard(player);
                task.cancel();
            }
        }, 20L, 20L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        displaced.remove(event.getPlayer().getUniqueId());
    }
}
