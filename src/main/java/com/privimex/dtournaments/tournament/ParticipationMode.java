/*
 * Enumerates the two participation modes, AUTO and MANUAL, that a tournament config can hold.
 */
package com.privimex.dtournaments.tournament;

public enum ParticipationMode {
    AUTO,
    MANUAL
}
