// Stand-in for the Paper API (org.bukkit.scoreboard.Team): entries shown with a prefix and a suffix.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;

public class Team {
    final Set<String> entries = new HashSet<>();
    private final Scoreboard board;
    private Component prefix = Component.empty();
    private Component suffix = Component.empty();

    Team(Scoreboard board) { this.board = board; }

    public Component prefix() { return prefix; }
    public void prefix(Component prefix) { this.prefix = prefix; }
    public Component suffix() { return suffix; }
    public void suffix(Component suffix) { this.suffix = suffix; }
    /**
     * Unlike Paper, the entry is not first removed from its other team on this board.
     */
    public void addEntry(String entry) { entries.add(entry); }
    public Set<String> getEntries() { return new HashSet<>(entries); }
    public void unregister() { board.teams.remove(this); }
}
