/*
 * Turns a layout and a tournament into the sidebar lines for one player by filling placeholders
 * with live values. It ranks all participants by summed score, works out the viewer's score and
 * rank and the top three names and scores, and parses each filled line as formatted text.
 */
package com.privimex.dtournaments.scoreboard;

import com.privimex.dtournaments.tournament.Tournament;
import com.privimex.dtournaments.tournament.TournamentType;
import com.privimex.dtournaments.util.ColorUtil;
import com.privimex.dtournaments.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;

public class ScoreboardRenderer {

    public List<Component> render(final ScoreboardLayout layout,
                                   final Tournament tournament,
                                   final UUID playerUuid) {
        // Sums each participant's raw score value and sorts descending; the sort is stable, so
        // ties keep the map's iteration order.
        List<Map.Entry<UUID, Long>> sorted = tournament.getRawScores()
                .entrySet().stream()
                .map(e -> Map.entry(e.getKey(), e.getValue().sum()))
                .sorted(Map.Entry.<UUID, Long>comparingByValue().reversed())
                .toList();

        long playerScore = tournament.getScore(playerUuid);
        // Rank stays 1 when the player has no score entry, for example before anyone has scored.
        int playerRank = 1;
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).getKey().equals(playerUuid)) { playerRank = i + 1; break; }
        }

        long remaining = TimeUtil.remainingSeconds(tournament.getEndsAt());
        boolean isChallenge = tournament.getConfig().getType() == TournamentType.CHALLENGE;
        // For non-challenge tournaments the goal placeholder becomes an empty string, so a line
        // holding only that placeholder is dropped below.
        String challengeGoalLine = isChallenge
                ? "<gray>Goal: <white>" + tournament.getConfig().getChallengeGoal() : "";

        List<Component> result = new ArrayList<>();
        for (String line : layout.getLines()) {
            // Placeholders not listed here stay in the line as literal text.
            String processed = line
                    .replace("{name}", tournament.getConfig().getDisplayName())
                    .replace("{type}", tournament.getConfig().getType().name())
                    .replace("{time}", TimeUtil.format(remaining))
                    .replace("{score}", String.valueOf(playerScore))
                    .replace("{rank}", String.valueOf(playerRank))
                    .replace("{top1_name}", getTopName(sorted, 0))
                    .replace("{top1_score}", getTopScore(sorted, 0))
                    .replace("{top2_name}", getTopName(sorted, 1))
                    .replace("{top2_score}", getTopScore(sorted, 1))
                    .replace("{top3_name}", getTopName(sorted, 2))
                    .replace("{top3_score}", getTopScore(sorted, 2))
                    .replace("{challenge_goal_line}", challengeGoalLine);

            // Only lines that end up completely empty are skipped, which shifts the lines below up
            // by one.
            if (processed.isEmpty()) continue;
            result.add(ColorUtil.parse(processed));
        }
        return result;
    }

    private String getTopName(List<Map.Entry<UUID, Long>> sorted, int index) {
        // A missing podium slot shows "-", so for example with two scorers the third line reads "-
        // (0)".
        if (index >= sorted.size()) return "-";
        String name = Bukkit.getOfflinePlayer(sorted.get(index).getKey()).getName();
        // The name can be null for a UUID the server has never seen, which shows as "Unknown".
        return name != null ? name : "Unknown";
    }

    private String getTopScore(List<Map.Entry<UUID, Long>> sorted, int index) {
        if (index >= sorted.size()) return "0";
        return String.valueOf(sorted.get(index).getValue());
    }
}
