package com.privimex.dtournaments.objective;
import com.privimex.dtournaments.HostTest;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
class OScratchTest extends HostTest {
    @Test void two() throws Exception {
        Files.writeString(dir.toPath().resolve("plugins/dTournaments/tournaments/a.yml"), "objective: crate_open\nobjective-options: {crate-filter: [Basic]}\n");
        Files.writeString(dir.toPath().resolve("plugins/dTournaments/tournaments/b.yml"), "objective: crate_open\n");
        run("join Ann", "dt reload", "dt start a", "dt start b");
        System.out.println("SCRATCH " + run("crate Ann Epic", "papi Ann %dtournaments_player_score_a%/%dtournaments_player_score_b%"));
        System.out.println("SCRATCH " + run("crate Ann Basic", "papi Ann %dtournaments_player_score_a%/%dtournaments_player_score_b%"));
    }
}
