/*
 * Pairs a finishing place, counted from 1, with console commands. RewardManager replaces {player}
 * in each command before running it.
 */
package com.privimex.dtournaments.reward;

import java.util.List;

public class RewardEntry {

    private final int place;
    private final List<String> commands;

    public RewardEntry(int place, List<String> commands) {
        this.place = place;
        this.commands = commands;
    }

    public int getPlace() { return place; }
    public List<String> getCommands() { return commands; }
}
