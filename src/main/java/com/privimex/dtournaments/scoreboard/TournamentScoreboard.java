/*
 * Gives one player a private scoreboard with a sidebar objective and rebuilds its lines on each
 * render. Every line is an invisible unique entry whose visible text comes from a team prefix.
 * show and hide only swap the player's board between this one and the server's main board.
 */
package com.privimex.dtournaments.scoreboard;

import com.privimex.dtournaments.tournament.Tournament;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class TournamentScoreboard {

    private static final String OBJECTIVE_NAME = "dtournaments";
    /**
     * The sidebar displays at most 15 lines, so extra rendered lines are dropped.
     */
    private static final int MAX_LINES = 15;

    private final Player player;
    private final Scoreboard scoreboard;
    private final Objective objective;
    private final ScoreboardRenderer renderer;
    private final ScoreboardLayout layout;

    public TournamentScoreboard(final Player player, final ScoreboardLayout layout,
                                final ScoreboardRenderer renderer) {
        this.player = player;
        this.layout = layout;
        this.renderer = renderer;
        this.scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        // The dummy criterion means scores change only when the code sets them.
        this.objective = scoreboard.registerNewObjective(OBJECTIVE_NAME, "dummy", Component.empty());
        this.objective.setDisplaySlot(DisplaySlot.SIDEBAR);
    }

    public void render(final Tournament tournament) {
        if (!player.isOnline()) return;

        List<Component> lines = renderer.render(layout, tournament, player.getUniqueId());

        // Remove all existing teams cleanly, with their lines' scores, so a shorter render leaves
        // no old line behind
        for (Team team : scoreboard.getTeams()) {
            // Resetting scores before unregistering removes each old line, so a shorter render
            // leaves none behind.
            team.getEntries().forEach(scoreboard::resetScores);
            team.unregister();
        }

        // Scores count down so the first line gets the highest score and sits at the top; for
        // example, three lines get 3, 2, 1.
        int score = lines.size();
        for (int i = 0; i < lines.size() && i < MAX_LINES; i++) {
            Component line = lines.get(i);
            // Each entry must be a unique invisible string
            String entry = "§" + Integer.toHexString(i) + "§r";

            // Team names can be reused because every previous team was unregistered above.
            Team team = scoreboard.registerNewTeam("line_" + i);
            team.prefix(line);
            team.suffix(Component.empty());
            team.addEntry(entry);
            objective.getScore(entry).setScore(score--);
        }
    }

    public void renderTitle(final Component title) {
        objective.displayName(title);
    }

    public void show() {
        if (!player.isOnline()) return;
        // Re-apply if something else has overwritten it
        if (player.getScoreboard() != scoreboard) {
            player.setScoreboard(scoreboard);
        }
    }

    public void hide() {
        try {
            // Resets only when our board is shown, leaving any other plugin's board in place; any
            // exception from the switch is ignored.
            if (player.isOnline() && player.getScoreboard() == scoreboard) {
                player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            }
        } catch (Exception ignored) {}
    }

    public boolean isShowing() {
        return player.isOnline() && player.getScoreboard() == scoreboard;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void remove() {
        // Only hides the board; the caller drops its reference.
        hide();
    }
}
