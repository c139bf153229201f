/*
 * Checks what players see and hear around runs: chat announcements of start, end, winner and a new
 * leader, the boss bar read through look with its text, colour and style, and the sound at the
 * end. Runs are driven by console commands and simulated breaks. The output of several lines is
 * joined so that one contains check can search all of it.
 */
package com.privimex.dtournaments.notification;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.HostTest;

import java.nio.file.Files;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;

class NotificationManagerTest extends HostTest {

    private String out(String... lines) { return String.join("\n", run(lines)); }

    @Test
    void runAnnouncesStartEndWinnerAndShowsItsBar() throws Exception {
        String out = out("join Ann", "dt start example", "break Ann STONE", "look Ann");
        assertTrue(out.contains("[Ann] dTournaments | Tournament Block Breaker has started!"), out);
        assertTrue(out.contains("bossbar: Block Breaker - ends in "), out);
        // The example tournament's own bar settings give BLUE and NOTCHED_10; the plain tournament
        // below shows GREEN and PROGRESS instead.
        assertTrue(out.contains(", BLUE, NOTCHED_10)"), out);
        out = out("dt stop example", "look Ann");
        assertTrue(out.contains("[Ann] dTournaments | Tournament Block Breaker has ended!"), out);
        assertTrue(out.contains("[Ann] dTournaments | Ann won Block Breaker with 1 points!"), out);
        assertTrue(out.contains("[Ann] sound UI_TOAST_CHALLENGE_COMPLETE"), out);
        // Ending the run removes the bar from Ann's view.
        assertFalse(out.contains("ends in"), out);

        // Without overrides the bar takes messages.boss-bar; a run nobody joined has no winner.
        Files.writeString(dir.toPath().resolve("plugins/dTournaments/tournaments/plain.yml"),
                "objective: jump\nparticipation: MANUAL");
        out = out("dt reload", "dt start plain", "look Ann", "dt stop plain");
        assertTrue(out.contains("bossbar: plain - ends in "), out);
        assertTrue(out.contains(", GREEN, PROGRESS)"), out);
        assertTrue(out.contains("[Ann] dTournaments | Nobody scored in plain."), out);
    }

    @Test
    void secondPlayerTakingTheLeadIsAnnounced() {
        run("join Ann", "join Bob", "dt start example", "break Ann STONE");
        // Bob breaks blocks at distinct coordinates; his second point passes Ann's one, which
        // announces the lead change to her and tells him his rank.
        String out = out("break Bob STONE 1 64 0", "break Bob STONE 2 64 0");
        assertTrue(out.contains("[Ann] dTournaments | Bob now leads Block Breaker!"), out);
        assertTrue(out.contains("[Bob] dTournaments | You are now #1 in Block Breaker."), out);
    }

    @Test
    void upcomingRunShowsItsBarToPlayersWhoJoin() throws Exception {
        // The bar for the upcoming run is shown to Ann, who joins the server only after the
        // restart has loaded the schedule.
        Files.writeString(dir.toPath().resolve("plugins/dTournaments/tournaments/soon.yml"), "objective: jump\n"
                + "schedule: {enabled: true, type: DAILY, time: '" + LocalTime.now().plusMinutes(10).toString().substring(0, 5) + "'}");
        start();
        String out = out("join Ann", "look Ann");
        assertTrue(out.contains("bossbar: soon starts in "), out);
        assertTrue(out.contains(", YELLOW, PROGRESS)"), out);
    }
}
