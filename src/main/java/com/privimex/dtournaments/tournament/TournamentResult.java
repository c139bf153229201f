/*
 * Holds how one tournament run ended: its run ID, config ID, end time in milliseconds and the
 * standings list. The winner accessors read the first standings entry, so they rely on entries
 * sorted highest first, as endTournament supplies them.
 */
package com.privimex.dtournaments.tournament;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TournamentResult {

    private final UUID tournamentId;
    private final String configId;
    private final long endedAt;
    private final List<Map.Entry<UUID, Long>> standings;

    public TournamentResult(UUID tournamentId, String configId, long endedAt,
                            List<Map.Entry<UUID, Long>> standings) {
        this.tournamentId = tournamentId;
        this.configId     = configId;
        this.endedAt      = endedAt;
        this.standings    = standings;
    }

    public UUID getTournamentId() { return tournamentId; }
    public String getConfigId() { return configId; }
    public long getEndedAt() { return endedAt; }
    public List<Map.Entry<UUID, Long>> getStandings() { return standings; }
    /**
     * Null winner and score 0 when standings is empty, meaning nobody scored above zero.
     */
    public UUID getWinner() { return standings.isEmpty() ? null : standings.getFirst().getKey(); }
    public long getWinnerScore() { return standings.isEmpty() ? 0 : standings.getFirst().getValue(); }
}
