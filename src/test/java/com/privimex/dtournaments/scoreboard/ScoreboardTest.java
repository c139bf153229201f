package com.privimex.dtournaments.scoreboard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.HostTest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ScoreboardTest extends HostTest {

    @Test
    void participantsSeeTheConfiguredSidebar() throws Exception {
        Path config = dir.toPath().resolve("plugins/dTournaments/config.yml");
        Files.writeString(config, Files.readString(config).replace("<gold>Top 3:", "<gold>Leaders:"));
        start();
        assertFalse(String.join("\n", run("join Ann", "tick 4", "look Ann")).contains("sidebar:"));
        String out = String.join("\n", run("dt start example", "break Ann STONE", "tick 4", "look Ann"));
        assertTrue(out.contains("sidebar: Tournaments\n  dTournaments\n  Tournament: Block Breaker\n  Time left: "), out);
        assertTrue(out.contains("\n  Your score: 1\n  Rank: #1\n  Leaders:\n  #1 Ann (1)\n  #2 - (0)\n  #3 - (0)\n"), out);
    }
}
