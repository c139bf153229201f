/*
 * Holds the settings parsed from one pool YAML file: the id (the file name with .yml removed),
 * display name, mode, member names, schedule and upcoming-show minutes. The constructor sets each
 * value once and the getters return it. The members list is stored and returned as the same
 * reference it was given.
 */
package com.privimex.dtournaments.pool;

import com.privimex.dtournaments.schedule.TournamentSchedule;

import java.util.List;

public class PoolConfig {

    private final String id;
    private final String displayName;
    private final PoolMode mode;
    private final List<String> members;
    private final TournamentSchedule schedule;
    /** Value of upcoming-show-minutes from the pool file; -1 when not set. */
    private final int upcomingShowMinutes;

    public PoolConfig(String id, String displayName, PoolMode mode,
                      List<String> members, TournamentSchedule schedule, int upcomingShowMinutes) {
        this.id = id;
        this.displayName = displayName;
        this.mode = mode;
        this.members = members;
        this.schedule = schedule;
        this.upcomingShowMinutes = upcomingShowMinutes;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public PoolMode getMode() { return mode; }
    public List<String> getMembers() { return members; }
    public TournamentSchedule getSchedule() { return schedule; }
    public int getUpcomingShowMinutes() { return upcomingShowMinutes; }
}
