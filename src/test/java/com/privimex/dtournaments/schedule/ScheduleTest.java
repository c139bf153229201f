/*
 * Checks scheduled starts for tournaments and pools. Schedule files are written under the plug-in
 * folder and the host restarts or reloads to load them; the start-up log, chat sounds and stored
 * values then show what the scheduler did. Next-run times and pool rotation indices are kept
 * through DatabaseManager, and tests seed them before start() to see them read back.
 */
package com.privimex.dtournaments.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.HostTest;
import com.privimex.dtournaments.database.DatabaseManager;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Scheduled starts of tournaments and pools; "time: 00:00" with HOURLY interval 0 is due at once. */
class ScheduleTest extends HostTest {

    private void write(String path, String text) throws Exception {
        File file = new File(dir, "plugins/dTournaments/" + path);
        // Creates missing parent folders so writes to new paths succeed.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /** An AUTO jump tournament with the given schedule keys. */
    private static String scheduled(String keys) {
        return "objective: jump\n" + schedule(keys);
    }

    private static String schedule(String keys) {
        return "schedule: {enabled: true, " + keys + "}\n";
    }

    private static boolean has(List<String> lines, String part) {
        return lines.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void specificAndMonthlySchedulesLoadAndUnreadableDatesAreRefused() throws Exception {
        // A start five minutes ahead, in the date pattern SPECIFIC accepts, so it loads and lies
        // in the future.
        String soon = LocalDateTime.now().plusMinutes(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        write("tournaments/soon.yml", scheduled("type: SPECIFIC, time: '" + soon + "'"));
        // A past SPECIFIC time must not start a run when loading.
        write("tournaments/past.yml", scheduled("type: SPECIFIC, time: '2020-01-01 10:00'"));
        // A MONTHLY schedule on day 31 must still load and log a next run.
        write("tournaments/monthly.yml", scheduled("type: MONTHLY, day-of-month: 31, time: '10:00'"));
        // Slashes do not fit the date pattern, so this file and the pool below fail with the parse
        // error while enabling goes on.
        write("tournaments/bad.yml", scheduled("type: SPECIFIC, time: '2026/12/24 18:00'"));
        write("pools/bad.yml", "members: [soon]\n" + schedule("type: SPECIFIC, time: '2026/12/24 18:00'"));
        List<String> out = start();
        assertTrue(has(out, "Failed to load tournament config 'bad': Text '2026/12/24 18:00' could not be parsed"));
        assertTrue(has(out, "Failed to load pool config 'bad': Text '2026/12/24 18:00' could not be parsed"));
        assertFalse(has(out, "Error occurred while enabling"));
        // The logged next run of soon is its configured time with seconds appended.
        assertTrue(has(out, "soon → " + soon + ":00"));
        assertTrue(has(out, "monthly → "));
        assertFalse(has(out, "Tournament started"));
    }

    @Test
    void schedulesStartRunsStoreNextRunsAndBeep() throws Exception {
        // Seeds a next run one minute ahead before the restart, so daily takes its time from the
        // database.
        DTournaments.getInstance().getDatabaseManager().saveScheduleNextRun("daily", System.currentTimeMillis() + 60_000);
        write("tournaments/daily.yml", scheduled("type: DAILY, time: '00:00'"));
        write("tournaments/hourly.yml", scheduled("type: HOURLY, interval: 0, time: '00:00'"));
        // Due at once like hourly, but with no one online min-players 3 makes it skip.
        write("tournaments/crowd.yml", scheduled("type: HOURLY, interval: 0, time: '00:00'") + "min-players: 3\n");
        List<String> out = start();
        assertTrue(out.stream().anyMatch(l -> l.contains("daily → ") && l.endsWith("(loaded from DB)")));
        assertTrue(has(out, "Tournament started: hourly"));
        assertTrue(has(out, "'crowd' skipped - need 3 players, have 0."));
        out = run("join Alex", "tick 1200");
        // The count is exact: Alex hears the note three times in the 1200 ticks after joining.
        assertEquals(3, out.stream().filter(l -> l.equals("[Alex] sound BLOCK_NOTE_BLOCK_PLING")).count());
        // Starting hourly stored its next run under its id.
        assertTrue(DTournaments.getInstance().getDatabaseManager().loadAllScheduleNextRuns().containsKey("hourly"));
    }

    @Test
    void poolsPickByRotationAndTakePreJoiners() throws Exception {
        // Seeds rotation index 1 before the restart, so the pool picks its second member, b.
        DTournaments.getInstance().getDatabaseManager().savePoolRotationIndex("p", 1);
        write("tournaments/a.yml", "objective: jump\nparticipation: MANUAL\n");
        write("tournaments/b.yml", "objective: jump\nparticipation: MANUAL\n");
        write("pools/p.yml", "mode: ROTATION\nmembers: [a, b]\n");
        start();
        run("join Alex");
        DatabaseManager db = DTournaments.getInstance().getDatabaseManager();
        // Pool pre-joins are keyed by "pool:" plus the pool id.
        db.addPreJoin("pool:p", host.player("Alex").getUniqueId());
        // The schedule is added only after the pre-join exists; after the reload the pool is due
        // at once and takes Alex in.
        write("pools/p.yml", "mode: ROTATION\nmembers: [a, b]\n" + schedule("type: HOURLY, interval: 0, time: '00:00'"));
        List<String> out = run("dt reload", "tick 2");
        assertTrue(has(out, "[pool:p] Selected tournament: b"));
        assertTrue(has(out, "You joined b."));
        // After picking b the stored index moves from 1 to 2.
        assertEquals(2, db.loadAllPoolRotationIndices().get("p"));
    }
}
