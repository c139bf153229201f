package com.privimex.dtournaments.objective;

import com.privimex.dtournaments.tournament.Tournament;

/**
 * Represents a pluggable tournament objective. Implementations
 * typically register their Bukkit listener in {@link #onActivate} and clean
 * up in {@link #onDeactivate}.
 */
public interface TournamentObjective {

    /** Unique identifier. */
    String getId();

    /** Human-readable display name. */
    String getDisplayName();

    /**
     * Returns {@code true} if this objective can run on the current server.
     * {@link ObjectiveRegistry} calls this during registration to skip unavailable objectives.
     */
    boolean isAvailable();

    /**
     * Called when a tournament with this objective becomes active.
     */
    void onActivate(Tournament tournament);

    /**
     * Called when a tournament with this objective is no longer active.
     */
    void onDeactivate(Tournament tournament);
}
