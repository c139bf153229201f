/*
 * Holds one running tournament: its config, start and end times in milliseconds, a volatile state,
 * and per-player scores kept in concurrent maps. A player becomes a participant on addParticipant
 * or on their first addScore, and the scores map's key set is what getParticipants exposes. The
 * completed set and cached rank map use the same player UUIDs as keys. removeParticipant and
 * clearPlayerScore drop a player from both of them, while clearAllScores zeroes every counter but
 * keeps all participants.
 */
package com.privimex.dtournaments.tournament;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

public class Tournament {

    private final UUID id;
    private final TournamentConfig config;
    private final long startedAt;
    private final long endsAt;
    private volatile TournamentState state;

    // LongAdder for lock-free concurrent score accumulation
    private final ConcurrentHashMap<UUID, LongAdder> scores = new ConcurrentHashMap<>();

    // Players marked as completed
    private final Set<UUID> completedPlayers = ConcurrentHashMap.newKeySet();

    // Last known leaderboard rank per player
    private final ConcurrentHashMap<UUID, Integer> lastKnownRank = new ConcurrentHashMap<>();

    public Tournament(UUID id, TournamentConfig config, long startedAt) {
        this.id = id;
        this.config = config;
        this.startedAt = startedAt;
        // durationSeconds is scaled by 1000, so startedAt must be in milliseconds; for example,
        // the default 3600 s started at 1,000,000 gives endsAt 4,600,000.
        this.endsAt = startedAt + (config.getDurationSeconds() * 1000L);
        this.state = TournamentState.ACTIVE;
    }

    public UUID getId() { return id; }
    public TournamentConfig getConfig() { return config; }
    public long getStartedAt() { return startedAt; }
    public long getEndsAt() { return endsAt; }
    public TournamentState getState() { return state; }
    public void setState(TournamentState state) { this.state = state; }

    public boolean isActive() { return state == TournamentState.ACTIVE; }

    public long addScore(UUID player, long delta) {
        LongAdder adder = scores.computeIfAbsent(player, k -> new LongAdder());
        adder.add(delta);
        // sum() is not an atomic snapshot, so under concurrent adds the returned total may include
        // or miss other threads' deltas.
        return adder.sum();
    }

    public long getScore(UUID player) {
        LongAdder adder = scores.get(player);
        return adder == null ? 0L : adder.sum();
    }

    /**
     * This is a read-only live view of the map's keys, so it reflects later adds and removes.
     */
    public Set<UUID> getParticipants() { return Collections.unmodifiableSet(scores.keySet()); }

    /**
     * Returns the live map itself, so callers that change it bypass the completed and rank tables.
     */
    public ConcurrentHashMap<UUID, LongAdder> getRawScores() { return scores; }

    public void addParticipant(UUID player) {
        scores.computeIfAbsent(player, k -> new LongAdder());
    }

    public void removeParticipant(UUID player) {
        scores.remove(player);
        completedPlayers.remove(player);
        lastKnownRank.remove(player);
    }

    public void clearAllScores() {
        // Counters are reset rather than removed, so every player stays a participant with score
        // 0.
        scores.values().forEach(LongAdder::reset);
        completedPlayers.clear();
        lastKnownRank.clear();
    }

    public void clearPlayerScore(UUID player) {
        LongAdder adder = scores.get(player);
        if (adder != null) adder.reset();
        completedPlayers.remove(player);
        lastKnownRank.remove(player);
    }

    /** Marks player as completed. Returns true if this is their first completion. */
    public boolean markCompleted(UUID player) {
        return completedPlayers.add(player);
    }

    public int getCompleters() { return completedPlayers.size(); }

    /** Updates cached rank; returns the old rank (or -1 if unknown). */
    public int swapRank(UUID player, int newRank) {
        Integer prev = lastKnownRank.put(player, newRank);
        // Returns -1 on the first call for a player, or after that player was removed or cleared.
        return prev != null ? prev : -1;
    }
}
