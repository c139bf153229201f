// Stand-in for the Paper API (org.bukkit.scoreboard.Scoreboard): objectives, teams and their entries' scores.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

public class Scoreboard {
    final Set<Team> teams = new LinkedHashSet<>();
    private final List<Objective> objectives = new ArrayList<>();

    /**
     * Name and criteria are ignored and a repeated name is accepted; Paper throws on an existing
     * objective name, and registerNewTeam does the same for teams.
     */
    public Objective registerNewObjective(String name, String criteria, Component displayName) {
        Objective objective = new Objective(displayName);
        objectives.add(objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        return objectives.stream().filter(o -> o.slot == slot).findFirst().orElse(null);
    }

    public Set<Team> getTeams() { return new LinkedHashSet<>(teams); }

    public Team registerNewTeam(String name) {
        Team team = new Team(this);
        teams.add(team);
        return team;
    }

    /** Removes the entry's score from every objective. */
    public void resetScores(String entry) {
        objectives.forEach(o -> o.scores.remove(entry));
    }

    public Team getEntryTeam(String entry) {
        return teams.stream().filter(t -> t.entries.contains(entry)).findFirst().orElse(null);
    }
}
