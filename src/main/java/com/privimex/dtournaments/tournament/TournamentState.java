/*
 * States a run can hold; the manager records ACTIVE and ENDED.
 */
package com.privimex.dtournaments.tournament;

public enum TournamentState {
    PENDING,
    ACTIVE,
    ENDED,
    CANCELLED
}
