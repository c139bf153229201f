/*
 * Settings for one tournament, built by the nested Builder and read back through plain getters.
 * Builder fields start with defaults: REGULAR type, AUTO participation, a 3600-second duration,
 * and empty strings, lists and map. build() hands the builder to the private constructor, which
 * copies each value into a final field. The override fields default to -1, empty strings or null,
 * so readers can tell an explicit setting from an unset one. Lists and maps are stored as given
 * without copying, so a mutable collection passed to the builder stays shared with the config.
 */
package com.privimex.dtournaments.tournament;

import com.privimex.dtournaments.reward.RewardEntry;
import com.privimex.dtournaments.schedule.TournamentSchedule;

import java.util.List;
import java.util.Map;

public class TournamentConfig {

    private final String id;
    private final String displayName;
    private final String description;
    private final TournamentType type;
    private final String objectiveId;

    /**
     * Free-form objective options; the default Map.of() is empty and rejects changes.
     */
    private final Map<String, Object> objectiveOptions;

    // TIMING
    private final long durationSeconds;

    // CHALLENGE-specific
    private final long challengeGoal;
    /**
     * Defaults to 1 in the Builder, alongside a challengeGoal of 100.
     */
    private final int challengeMaxCompleters;

    // PARTICIPATION
    private final ParticipationMode participationMode;
    /**
     * Stored as given; the default List.of() is empty and unmodifiable.
     */
    private final List<String> worldsBlacklist;
    private final String permission;
    /**
     * Defaults to 0.0.
     */
    private final double entryFee;

    // SCHEDULE
    private final TournamentSchedule schedule;

    // REWARDS
    private final List<RewardEntry> rewards;

    // ACTIONS
    private final List<String> actionsOnJoin;
    private final List<String> actionsOnStart;
    private final List<String> actionsOnEnd;

    // METADATA override fields
    private final int minPlayers;

    // BOSSBAR overrides
    private final String bossBarColor;
    /**
     * Like bossBarColor, this defaults to an empty string when not set through the builder.
     */
    private final String bossBarOverlay;
    private final int bossBarStartDuration;

    // ANNOUNCEMENT overrides
    private final int upcomingShowMinutes;

    // COREPROTECT overrides (null = not set)
    private final Boolean coreProtectEnabled;

    /**
     * Private, so instances come only from Builder.build(). Later setter calls on the same builder
     * do not reach an already built config, but changing a list or map that was passed in would.
     */
    private TournamentConfig(Builder b) {
        this.id = b.id;
        this.displayName = b.displayName;
        this.description = b.description;
        this.type = b.type;
        this.objectiveId = b.objectiveId;
        this.objectiveOptions = b.objectiveOptions;
        this.durationSeconds = b.durationSeconds;
        this.challengeGoal = b.challengeGoal;
        this.challengeMaxCompleters = b.challengeMaxCompleters;
        this.participationMode = b.participationMode;
        this.worldsBlacklist = b.worldsBlacklist;
        this.permission = b.permission;
        this.entryFee = b.entryFee;
        this.schedule = b.schedule;
        this.rewards = b.rewards;
        this.actionsOnJoin = b.actionsOnJoin;
        this.actionsOnStart = b.actionsOnStart;
        this.actionsOnEnd = b.actionsOnEnd;
        this.minPlayers = b.minPlayers;
        this.bossBarColor = b.bossBarColor;
        this.bossBarOverlay = b.bossBarOverlay;
        this.bossBarStartDuration = b.bossBarStartDuration;
        this.upcomingShowMinutes = b.upcomingShowMinutes;
        this.coreProtectEnabled = b.coreProtectEnabled;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public TournamentType getType() { return type; }
    public String getObjectiveId() { return objectiveId; }
    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, Object> getObjectiveOptions() { return objectiveOptions; }
    public long getDurationSeconds() { return durationSeconds; }
    public long getChallengeGoal() { return challengeGoal; }
    public int getChallengeMaxCompleters() { return challengeMaxCompleters; }
    public ParticipationMode getParticipationMode() { return participationMode; }
    public List<String> getWorldsBlacklist() { return worldsBlacklist; }
    public String getPermission() { return permission; }
    public double getEntryFee() { return entryFee; }
    /**
     * Null unless the builder's schedule(...) was called, because that field has no default.
     */
    public TournamentSchedule getSchedule() { return schedule; }
    public List<RewardEntry> getRewards() { return rewards; }
    public List<String> getActionsOnJoin() { return actionsOnJoin; }
    public List<String> getActionsOnStart() { return actionsOnStart; }
    public List<String> getActionsOnEnd() { return actionsOnEnd; }
    public int getMinPlayers() { return minPlayers; }
    public String getBossBarColor() { return bossBarColor; }
    public String getBossBarOverlay() { return bossBarOverlay; }
    /**
     * Returns -1 when no override was given.
     */
    public int getBossBarStartDuration() { return bossBarStartDuration; }
    public int getUpcomingShowMinutes() { return upcomingShowMinutes; }
    /**
     * Boxed, so null means no override and callers must null-check before unboxing.
     */
    public Boolean getCoreProtectEnabled() { return coreProtectEnabled; }

    // --- Builder ---

    public static class Builder {
        /**
         * No default, so id stays null unless set.
         */
        private String id;
        private String displayName = "";
        private String description = "";
        private TournamentType type = TournamentType.REGULAR;
        private String objectiveId = "";
        private Map<String, Object> objectiveOptions = Map.of();
        /**
         * One hour, which Tournament turns into endsAt = startedAt + 3,600,000 ms.
         */
        private long durationSeconds = 3600;
        private long challengeGoal = 100;
        private int challengeMaxCompleters = 1;
        private ParticipationMode participationMode = ParticipationMode.AUTO;
        private List<String> worldsBlacklist = List.of();
        private String permission = "";
        private double entryFee = 0.0;
        /**
         * No default, so a config built without schedule(...) carries null here.
         */
        private TournamentSchedule schedule;
        private List<RewardEntry> rewards = List.of();
        private List<String> actionsOnJoin = List.of();
        private List<String> actionsOnStart = List.of();
        private List<String> actionsOnEnd = List.of();
        /**
         * -1 marks this and the later int overrides as unset.
         */
        private int minPlayers = -1;
        private String bossBarColor = "";
        private String bossBarOverlay = "";
        private int bossBarStartDuration = -1;
        private int upcomingShowMinutes = -1;
        /**
         * Null here keeps the three-way choice: explicitly on, explicitly off, or not set.
         */
        private Boolean coreProtectEnabled = null;

        public Builder id(String id) { this.id = id; return this; }
        public Builder displayName(String v) { this.displayName = v; return this; }
        public Builder description(String v) { this.description = v; return this; }
        public Builder type(TournamentType v) { this.type = v; return this; }
        public Builder objectiveId(String v) { this.objectiveId = v; return this; }
        public Builder objectiveOptions(Map<String, Object> v) { this.objectiveOptions = v; return this; }
        public Builder durationSeconds(long v) { this.durationSeconds = v; return this; }
        public Builder challengeGoal(long v) { this.challengeGoal = v; return this; }
        public Builder challengeMaxCompleters(int v) { this.challengeMaxCompleters = v; return this; }
        public Builder participationMode(ParticipationMode v) { this.participationMode = v; return this; }
        public Builder worldsBlacklist(List<String> v) { this.worldsBlacklist = v; return this; }
        public Builder permission(String v) { this.permission = v; return this; }
        public Builder entryFee(double v) { this.entryFee = v; return this; }
        public Builder schedule(TournamentSchedule v) { this.schedule = v; return this; }
        public Builder rewards(List<RewardEntry> v) { this.rewards = v; return this; }
        public Builder actionsOnJoin(List<String> v) { this.actionsOnJoin = v; return this; }
        public Builder actionsOnStart(List<String> v) { this.actionsOnStart = v; return this; }
        public Builder actionsOnEnd(List<String> v) { this.actionsOnEnd = v; return this; }
        public Builder minPlayers(int v) { this.minPlayers = v; return this; }
        public Builder bossBarColor(String v) { this.bossBarColor = v; return this; }
        public Builder bossBarOverlay(String v) { this.bossBarOverlay = v; return this; }
        public Builder bossBarStartDuration(int v) { this.bossBarStartDuration = v; return this; }
        public Builder upcomingShowMinutes(int v) { this.upcomingShowMinutes = v; return this; }
        public Builder coreProtectEnabled(Boolean v) { this.coreProtectEnabled = v; return this; }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs that share the same collection instances.
         */
        public TournamentConfig build() { return new TournamentConfig(this); }
    }
}
