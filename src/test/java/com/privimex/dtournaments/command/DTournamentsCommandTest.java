/*
 * Drives the /dt command through console lines and player lines ("as Alex ...") and checks the
 * literal replies: console versus player senders, help filtered by permission, reload, start and
 * stop, the sub-commands that need a running tournament, refusals and tab completion. Each test
 * begins from the freshly enabled plug-in, so the example tournament and pool are the defaults.
 * Replies to a player carry the player's name in brackets and console replies do not. The
 * assertions rely on that difference to tell who received each message.
 */
package com.privimex.dtournaments.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.HostTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class DTournamentsCommandTest extends HostTest {

    /**
     * Path of a tournament's YAML under the plug-in folder; tests edit or copy it and then run dt
     * reload so the change is read.
     */
    private Path tournamentFile(String id) { return dir.toPath().resolve("plugins/dTournaments/tournaments/" + id + ".yml"); }

    @Test
    void guisOpenForPlayersOnly() {
        // Op gives Alex the tournament list GUI; look prints the open view title, which is how the
        // test sees the inventory.
        assertTrue(run("join Alex", "op Alex", "as Alex dt", "look Alex").contains("view: Tournaments"));
        assertTrue(run("as Alex dt rewards", "look Alex").contains("view: Rewards - pick a tournament"));
        // The console has no inventory, so both GUI sub-commands give the players-only refusal.
        assertEquals(List.of("dTournaments | Only players can do that.", "dTournaments | Only players can do that."),
                run("dt", "dt rewards"));
    }

    @Test
    void helpListsWhatTheSenderMayUse() {
        // The console sees admin entries such as pools; Bob's whole output is the header and two
        // entries, so sub-commands he may not use are left out.
        assertTrue(run("dt help").containsAll(List.of("/dt - Opens the tournament list", "/dt pools - Lists the tournament pools")));
        assertEquals(List.of("[Bob] dTournaments commands:", "[Bob] /dt - Opens the tournament list",
                "[Bob] /dt help - Lists the commands"), run("join Bob", "perm Bob dtournaments.admin.help", "as Bob dt help"));
    }

    @Test
    void reloadPicksUpAnEditedTournament() throws Exception {
        Path file = tournamentFile("example");
        // Changes the display name in the file; the start log shows the new name only if reload
        // re-read the file.
        Files.writeString(file, Files.readString(file).replace("display-name: \"Block Breaker\"", "display-name: \"Edited\""));
        assertTrue(run("dt reload", "dt start example").containsAll(List.of(
                "dTournaments | Configuration, language, tournaments and pools reloaded.",
                "[INFO] [dTournaments] Tournament started: Edited")));
    }

    @Test
    void startAndStop() {
        // Mixes console and Alex so one pass covers a missing id, an unknown id, starting twice
        // and stopping; containsAll ignores order and extra lines.
        assertTrue(run("join Alex", "op Alex", "dt start", "dt start nope", "dt start example", "as Alex dt start example",
                "dt stop", "dt stop nope", "as Alex dt stop example").containsAll(List.of(
                "dTournaments | Usage: /dt start <id>", "dTournaments | There is no tournament nope.",
                "dTournaments | Tournament example started.", "[Alex] dTournaments | Tournament example is already running.",
                "dTournaments | Usage: /dt stop <id>", "dTournaments | Tournament nope is not running.",
                "[INFO] [dTournaments] Tournament ended: Block Breaker", "[Alex] dTournaments | Tournament example stopped.")));
    }

    @Test
    void runCommandsWithUsageAndNotRunning() {
        // With nothing running, update only reports saving, and clear and clearplayer need an id
        // and a running tournament. An offline name is refused with the not-online message even
        // though example is not running either.
        assertTrue(run("join Alex", "op Alex", "dt update", "dt clear", "dt clear example", "dt clearplayer",
                "dt clearplayer Nobody example", "dt clearplayer Alex example", "dt forcejoin", "dt forcejoin all example")
                .containsAll(List.of("dTournaments | Scores are being saved.", "dTournaments | Usage: /dt clear <id>",
                        "dTournaments | Tournament example is not running.",
                        "dTournaments | Usage: /dt clearplayer <player> <id>", "dTournaments | Player Nobody is not online.",
                        "dTournaments | Usage: /dt forcejoin <player|all> <id>")));
        // With example running the same commands succeed, and the pools listing shows the one
        // default pool with example as its member.
        assertTrue(run("dt start example", "as Alex dt clear example", "dt clearplayer Alex example",
                "as Alex dt forcejoin Alex example", "dt forcejoin all example", "as Alex dt pools").containsAll(List.of(
                "[Alex] dTournaments | Scores of example cleared.", "dTournaments | Score of Alex in example cleared.",
                "[Alex] dTournaments | Alex joined example.", "dTournaments | Everyone online joined example.",
                "[Alex] Tournament Pools - 1 configured", "[Alex]     members: example")));
    }

    @Test
    void refusesUnknownAndUnpermitted() {
        // Exact output: an unknown sub-command, a refusal for Bob who holds no permission, and an
        // empty completion for him.
        assertEquals(List.of("dTournaments | Unknown sub-command. Try /dt help.",
                "[Bob] dTournaments | You don't have permission to do that.", "tab: "),
                run("dt nope", "join Bob", "as Bob dt start example", "tab Bob dt "));
    }

    @Test
    void tabCompletesNamesAndIdsWithCapitals() throws Exception {
        // Copies example under a capitalised id to check that matching ignores case but the id is
        // offered with its capitals.
        Files.copy(tournamentFile("example"), tournamentFile("MyCup"));
        run("dt reload", "join Alex");
        // "s" completes to both sub-commands that start with it, and lower-case "my" still finds
        // MyCup.
        assertEquals(List.of("tab: start, stop", "tab: MyCup"), run("tab console dt s", "tab console dt start my"));
        run("dt start MyCup");
        // Once MyCup runs, each command taking a running id completes it in the id position, also
        // after a player name or all.
        assertEquals(List.of("tab: MyCup", "tab: MyCup", "tab: MyCup", "tab: MyCup"), run("tab console dt stop my",
                "tab console dt clear M", "tab console dt clearplayer Alex my", "tab console dt forcejoin all my"));
    }
}
