package com.privimex.dtournaments;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** Base of the tests: a fresh host with dTournaments in a temporary folder for each test. */
public abstract class HostTest {
    @TempDir protected File dir;
    protected Host host;

    @BeforeEach
    void startHost() { start(); }

    @AfterEach
    void stopHost() {
        // Only the host this test started is stopped, and only while it is still the current one.
        // A test that already stopped it is left alone.
        if (host != null && Host.current() == host) host.stop();
    }

    /** Stops the running host, if any, and starts one again in the same folder without the named other plug-ins;
     *  returns the start-up output. */
    protected List<String> start(String... without) {
        stopHost();
        host = Host.startFromClasspath(dir, without);
        // Taking the output here means the first run() call sees only its own lines.
        return host.takeOutput();
    }

    /** Runs each line; returns the output since the last take. */
    protected List<String> run(String... lines) {
        for (String line : lines) host.run(line);
        return host.takeOutput();
    }
}
