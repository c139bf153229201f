/*
 * Runs the same DatabaseManager calls on SQLite and on a server reached through a jdbc:mysql URL,
 * then checks them through the manager's own reads and through raw SQL. configure recreates an
 * empty test database and patches config.yml before start(), so the plug-in picks its backend on
 * enable; each test therefore calls configure first and start second. Other tests run a whole
 * tournament on the MySQL backend and check that an unreachable server disables the plug-in. They
 * also check that /dt migrate copies each SQLite table to the server or reports the failure.
 */
package com.privimex.dtournaments.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.HostTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** SQLite and MariaDB (localhost:3306, root) backends, and /dt migrate between them. */
class DatabaseTest extends HostTest {

    /**
     * Direct JDBC connection to the test server, used to prepare it and to count rows without
     * going through the plug-in.
     */
    private static Connection mariaDb(String database) throws Exception {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + database, "root", "");
    }

    /** A fresh MariaDB database dtournaments_test, and config.yml with the storage type and MySQL port. */
    private void configure(String type, int port) throws Exception {
        // Dropping and recreating the database gives each test empty tables, so first rows and
        // counts are not left over from an earlier test.
        try (Connection c = mariaDb(""); Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS dtournaments_test");
            s.execute("CREATE DATABASE dtournaments_test");
        }
        Path config = dir.toPath().resolve("plugins/dTournaments/config.yml");
        // Plain text replacements on the default config, so each search string must match the
        // default file exactly or that setting stays unchanged. The shorter connection timeout
        // makes the unreachable-port case fail quickly.
        Files.writeString(config, Files.readString(config).replace("type: sqlite", "type: " + type)
                .replace("port: 3306", "port: " + port).replace("database: dtournaments", "database: dtournaments_test")
                .replace("connection-timeout: 30000", "connection-timeout: 500"));
    }

    /**
     * Substring match over the lines, for messages that carry prefixes or variable parts.
     */
    private static boolean has(List<String> lines, String part) {
        return lines.stream().anyMatch(l -> l.contains(part));
    }

    @ParameterizedTest
    @ValueSource(strings = {"sqlite", "mysql"})
    void storesAndReadsBack(String type) throws Exception {
        // Port 3306 reaches the real server for the mysql case; the sqlite case does not use it.
        configure(type, 3306);
        start();
        DatabaseManager db = DTournaments.getInstance().getDatabaseManager();
        UUID run = UUID.randomUUID(), a = UUID.randomUUID(), b = UUID.randomUUID();
        db.saveTournamentRecord(run, "t", 1, 2, "ACTIVE");
        db.updateTournamentState(run, "ENDED", 3);
        db.upsertPlayerScore(run, a, 5, 1);
        // A second upsert for the same run and player replaces the score, so a ends at 7, not 5 +
        // 7 = 12.
        db.upsertPlayerScore(run, a, 7, 1);
        db.upsertPlayerScore(run, b, 9, 1);
        // Top players come back highest first as player and score pairs: b with 9 before a with 7.
        assertEquals(List.of(Map.entry(b, 9L), Map.entry(a, 7L)), db.getTopPlayers(run, 10));
        assertEquals(7, db.getPlayerScore(run, a));
        try (Connection c = db.getConnection();
             ResultSet rs = c.createStatement().executeQuery("SELECT state, ended_at FROM tournaments")) {
            assertTrue(rs.next());
            // The state update changed both columns of the single record: ENDED and 3.
            assertEquals("ENDED 3", rs.getString(1) + " " + rs.getLong(2));
        }
        db.incrementPlayerStats(a, true, 50);
        db.incrementPlayerStats(a, false, 10);
        // Two calls for a, the first with true: the first slot counts the true calls (1), the
        // second counts all calls (2) and the third sums the amounts (50 + 10 = 60).
        assertArrayEquals(new long[]{1, 2, 60}, db.getPlayerStats(a));
        db.saveScheduleNextRun("s", 1);
        db.saveScheduleNextRun("s", 2);
        // Saving the same schedule key again overwrites it, so only 2 is loaded.
        assertEquals(Map.of("s", 2L), db.loadAllScheduleNextRuns());
        db.addPreJoin("s", a);
        db.addPreJoin("s", a);
        db.addPreJoin("s", b);
        db.removePreJoin("s", b);
        // Adding a twice stores it once, and removing b leaves only a.
        assertEquals(List.of(a), db.getPreJoins("s"));
        db.clearPreJoins("s");
        assertEquals(List.of(), db.getPreJoins("s"));
        db.savePoolRotationIndex("p", 1);
        db.savePoolRotationIndex("p", 4);
        // The rotation index is replaced per pool, leaving 4.
        assertEquals(Map.of("p", 4), db.loadAllPoolRotationIndices());
    }

    @Test
    void mysqlBackendRunsATournamentAndRefusesMigrate() throws Exception {
        configure("mysql", 3306);
        start();
        // The trailing tick lets work started by the stop run before the stats are read.
        run("join Alex", "dt start example", "break Alex STONE", "dt stop example", "tick 1");
        DatabaseManager db = DTournaments.getInstance().getDatabaseManager();
        assertInstanceOf(MySQLManager.class, db);
        // One run that Alex won with a single point gives 1 in each of the three slots.
        assertArrayEquals(new long[]{1, 1, 1}, db.getPlayerStats(host.player("Alex").getUniqueId()));
        // Migration reads from SQLite, so with mysql configured it refuses instead of copying.
        assertTrue(has(run("dt migrate confirm"), "Migration only runs while storage.type is sqlite"));
    }

    @Test
    void unreachableMysqlDisablesThePlugin() throws Exception {
        // Nothing listens on port 1, so the connection fails during enable.
        configure("mysql", 1);
        List<String> out = start();
        assertTrue(has(out, "[SEVERE] [dTournaments] Database initialisation failed - disabling plugin."));
        assertTrue(has(out, "dTournaments disabled."));
    }

    @Test
    void migrateCopiesEveryTableOrReportsTheFailure() throws Exception {
        // SQLite is the source; the server settings in config.yml are the target of the copy.
        configure("sqlite", 3306);
        start();
        DatabaseManager db = DTournaments.getInstance().getDatabaseManager();
        UUID run = UUID.randomUUID(), p = UUID.randomUUID();
        // The six writes below put one row in each of six tables, so 6 copied rows are expected.
        db.saveTournamentRecord(run, "t", 1, 2, "ACTIVE");
        db.upsertPlayerScore(run, p, 5, 1);
        db.saveScheduleNextRun("s", 2);
        db.addPreJoin("s", p);
        db.incrementPlayerStats(p, true, 5);
        db.savePoolRotationIndex("p", 3);
        // The copy ends on a later tick, so the test ticks twice before looking for the done
        // message.
        assertTrue(has(run("dt migrate confirm", "tick 2"), "Migration done: 6 rows copied."));
        List<Integer> counts = new ArrayList<>();
        try (Connection c = mariaDb("dtournaments_test"); Statement s = c.createStatement()) {
            for (String table : List.of("tournaments", "player_scores", "schedule_states", "pre_joins",
                    "player_stats", "pool_states")) {
                ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + table);
                rs.next();
                counts.add(rs.getInt(1));
            }
        }
        // Each target table holds just its one copied row.
        assertEquals(List.of(1, 1, 1, 1, 1, 1), counts);

        Path config = dir.toPath().resolve("plugins/dTournaments/config.yml");
        // After a reload the target is port 1, so the copy fails and must be reported as a
        // failure.
        Files.writeString(config, Files.readString(config).replace("port: 3306", "port: 1"));
        assertTrue(has(run("dt reload", "dt migrate confirm", "tick 2"), "Migration failed: "));
    }
}
