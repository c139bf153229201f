/*
 * Checks a first start end to end: the plug-in is enabled in the temporary folder, the test
 * confirms the default files and the database exist, and it starts the example tournament. Alex
 * then scores one block break and the host is stopped.
 */
package com.privimex.dtournaments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class DTournamentsTest extends HostTest {

    /** Enabling writes the default files and the database; the example starts; stop flushes its scores. */
    @Test
    void enableWritesDefaultsAndStopFlushesScores() throws Exception {
        File data = new File(dir, "plugins/dTournaments");
        for (String file : List.of("config.yml", "lang/en_us.yml", "tournaments/example.yml", "pools/example.yml",
                "dtournaments.db")) {
            assertTrue(new File(data, file).isFile(), file);
        }
        assertTrue(run("join Alex", "dt start example", "break Alex STONE")
                .contains("dTournaments | Tournament example started."));
        host.stop();
        // A separate JDBC connection on the same SQLite file, opened after the host stopped, sees
        // only what the plug-in wrote to disk.
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + new File(data, "dtournaments.db"));
             ResultSet rs = con.createStatement().executeQuery("SELECT score FROM player_scores")) {
            assertTrue(rs.next());
            // One STONE break by Alex is one point, so the stored score is 1.
            assertEquals(1, rs.getLong(1));
        }
    }
}
