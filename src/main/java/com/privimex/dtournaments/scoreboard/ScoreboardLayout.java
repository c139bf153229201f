/*
 * Holds the ordered template lines, with placeholders, from which every per-player sidebar is
 * rendered top to bottom.
 */
package com.privimex.dtournaments.scoreboard;

import java.util.List;

public class ScoreboardLayout {

    private final List<String> lines;

    public ScoreboardLayout(final List<String> lines) {
        this.lines = lines;
    }

    public List<String> getLines() {
        return lines;
    }
}
