package com.privimex.dtournaments.tournament;

/**
 * Picks how a run may end early. Both types still end when the timer runs out.
 */
public enum TournamentType {
    /** Standard competitive leaderboard tournament. */
    REGULAR,
    /** Tournament that ends once enough players have reached the challenge goal. */
    CHALLENGE
}
