package com.privimex.dtournaments.objective.external;

import com.privimex.dtournaments.objective.TournamentObjective;

import java.util.List;

/**
 * Contract for external plugin integrations.
 */
public interface ExternalObjectiveAdapter {

    /**
     * Name as used for the plugin enabled lookup.
     */
    String getPluginName();

    /**
     * True when the integration's plugin is present and usable.
     */
    boolean isPluginLoaded();

    /** Returns the objectives provided by this integration. */
    List<TournamentObjective> getObjectives();
}
