package com.privimex.dtournaments;

import com.privimex.dtournaments.objective.ObjectiveRegistry;
import com.privimex.dtournaments.objective.TournamentObjective;
import com.privimex.dtournaments.tournament.Tournament;
import com.privimex.dtournaments.tournament.TournamentManager;

import java.util.Collection;

/**
 * Public API for third-party plugins to interact with dTournaments.
 *
 * <p>Obtain an instance after dTournaments has enabled:
 * <pre>
 *   DTournamentsAPI api = DTournamentsAPI.get();
 *   api.registerObjective(new MyCustomObjective("my_tournament"));
 * </pre>
 */
public class DTournamentsAPI {

    /**
     * Set by the package-private constructor, which only the plugin calls during enable, and
     * cleared again on disable.
     */
    private static DTournamentsAPI instance;

    private final TournamentManager tournamentManager;
    private final ObjectiveRegistry objectiveRegistry;

    DTournamentsAPI(TournamentManager tournamentManager,
                    ObjectiveRegistry objectiveRegistry) {
        this.tournamentManager = tournamentManager;
        this.objectiveRegistry = objectiveRegistry;
        // Publishing the instance in the constructor is what makes get() stop throwing.
        instance = this;
    }

    /** Called by the plugin on disable, so get() throws until the next enable. */
    static void clear() {
        instance = null;
    }

    /**
     * Returns the API instance. Throws if dTournaments has not yet enabled.
     *
     * @throws IllegalStateException if dTournaments is not running
     */
    public static DTournamentsAPI get() {
        // A null instance means dTournaments has not finished enabling, has been disabled, or the
        // database step failed before the API was created.
        if (instance == null) {
            throw new IllegalStateException("dTournaments is not enabled.");
        }
        return instance;
    }

    // -------------------------------------------------------------------------
    // Objective registration
    // -------------------------------------------------------------------------

    /**
     * Registers a custom objective type.
     *
     * @param objective the objective to register
     */
    public void registerObjective(TournamentObjective objective) {
        // Registration goes straight to the live registry shared with the tournament manager.
        objectiveRegistry.register(objective);
    }

    /**
     * Returns the objective registry for advanced lookups.
     */
    public ObjectiveRegistry getObjectiveRegistry() {
        return objectiveRegistry;
    }

    // -------------------------------------------------------------------------
    // Tournament query
    // -------------------------------------------------------------------------

    /**
     * Returns all currently active tournaments.
     */
    public Collection<Tournament> getActiveTournaments() {
        // Returns whatever collection the manager hands back. Callers should not assume it is a
        // copy.
        return tournamentManager.getActiveTournaments();
    }

    /**
     * Returns the tournament manager for advanced queries.
     */
    public TournamentManager getTournamentManager() {
        return tournamentManager;
    }
}
