/*
 * Checks the player-facing tournament list. Before each test the fee and upcoming tournaments are
 * written and loaded, the fee run is started, and Ann gets 100 money and opens the list. Tests
 * click list slots and read the drawn lore, the chat replies and the balance.
 */
package com.privimex.dtournaments.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.HostTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TournamentListGuiTest extends HostTest {

    private String out(String... lines) { return String.join("\n", run(lines)); }

    /** A MANUAL run with a fee, started, and a MANUAL tournament due in ten minutes. */
    @BeforeEach
    void tournaments() throws Exception {
        Path folder = dir.toPath().resolve("plugins/dTournaments/tournaments");
        Files.writeString(folder.resolve("fee.yml"), "objective: jump\nparticipation: MANUAL\nentry-fee: 50");
        Files.writeString(folder.resolve("soon.yml"), "objective: jump\nparticipation: MANUAL\n"
                + "schedule: {enabled: true, type: DAILY, time: '" + LocalTime.now().plusMinutes(10).toString().substring(0, 5) + "'}");
        // start() restarts the host so the two files written after the first enable are loaded.
        start();
        run("dt start fee", "join Ann", "money Ann 100", "as Ann dt");
    }

    @Test
    void joinFromTheListChargesTheFeeOrRefuses() {
        // Opened again while open, the list still takes the click.
        String out = out("as Ann dt", "click Ann 0", "look Ann");
        // Joining charges the 50 fee from Ann's 100, which leaves the 50.0 balance checked below.
        assertTrue(out.contains("[Ann] dTournaments | Entry fee of $50.00 paid."), out);
        assertTrue(out.contains("[Ann] dTournaments | You joined fee."), out);
        assertTrue(out.contains("balance: 50.0"), out);
        out = out("join Bob", "as Bob dt", "click Bob 0", "look Bob");
        // Bob has no money, so the join is refused with the amount needed and he is not added.
        assertTrue(out.contains("[Bob] dTournaments | You need $50.00 to join."), out);
        assertFalse(out.contains("You joined"), out);
    }

    @Test
    void listShowsRunsAndUpcomingRefreshesAndJoinsLeavesPreJoins() {
        run("click Ann 0", "jump Ann");
        // Right after the jump the open list is not yet redrawn; the score appears only after the
        // 20 ticks below.
        assertFalse(out("look Ann").contains("Your score: 1"));
        String out = out("tick 20", "look Ann");
        assertTrue(out.contains("  0: GOLD_BLOCK x1 | fee | -------------------- | Type: REGULAR | Time left: "), out);
        assertTrue(out.contains("| Participants: 1 | Entry fee: $50.00 | Your score: 1 (rank #1) |  | Top 10: | #1 Ann - 1 |  | "
                + "Click to leave"), out);
        assertTrue(out.contains("  1: CLOCK x1 | soon | -------------------- | Type: REGULAR | Starts in: "), out);
        // Clicking the upcoming entry pre-joins Ann, and clicking the fee entry again, which now
        // offers to leave, takes her out.
        out = out("click Ann 1", "click Ann 0", "tick 2");
        assertTrue(out.contains("[Ann] dTournaments | You will join soon when it starts."), out);
        assertTrue(out.contains("[Ann] dTournaments | You left fee."), out);
    }
}
