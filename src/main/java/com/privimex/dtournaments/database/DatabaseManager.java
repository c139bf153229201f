package com.privimex.dtournaments.database;

import com.zaxxer.hikari.HikariDataSource;
import com.privimex.dtournaments.util.LogUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Abstract data-access layer.  SQLiteManager and MySQLManager both extend this.
 *
 * All table names in SQL strings are constructed via {@link #t(String)} so that
 * the configured table prefix is applied automatically.
 */
public abstract class DatabaseManager {

    /**
     * Null until a subclass's initialize() builds the pool; getConnection() before that throws a
     * NullPointerException, while shutdown() checks for null and does nothing.
     */
    protected HikariDataSource dataSource;
    protected final String prefix;

    protected DatabaseManager(String tablePrefix) {
        this.prefix = tablePrefix;
    }

    /** Creates the connection pool and all tables. */
    public abstract void initialize() throws SQLException;

    /** Borrows a connection from the pool. Caller must close it (try-with-resources). */
    public Connection getConnection() throws SQLException {
        // Each call borrows a pooled connection; a caller that does not close it keeps it checked
        // out and can drain the pool.
        return dataSource.getConnection();
    }

    public void shutdown() {
        // Safe to call more than once and before initialize(): a missing or already closed pool is
        // skipped, so the log line appears at most once per pool.
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
            LogUtil.info("Database connection pool closed.");
        }
    }

    /** Prepend the configured table prefix. */
    protected String t(String table) {
        // The prefix is joined into SQL text as is, not bound as a parameter, so it must be a
        // legal identifier fragment; "dt_" plus "tournaments" gives "dt_tournaments".
        return prefix + table;
    }

    // -----------------------------------------------------------------------
    // Tournament records  (tables: tournaments)
    // -----------------------------------------------------------------------

    public abstract void saveTournamentRecord(UUID id, String configId, long startedAt,
                                              long endsAt, String state) throws SQLException;

    /**
     * Only sets state and ended_at; a tournament with no saved record is left untouched, with no
     * error raised.
     */
    public abstract void updateTournamentState(UUID id, String state, long endedAt)
            throws SQLException;

    // -----------------------------------------------------------------------
    // Player scores  (tables: player_scores)
    // -----------------------------------------------------------------------

    public abstract void upsertPlayerScore(UUID tournamentId, UUID playerId,
                                           long score, long joinedAt) throws SQLException;

    /**
     * Entries come back highest score first, at most limit of them; an empty list means no scores
     * for that tournament.
     */
    public abstract List<Map.Entry<UUID, Long>> getTopPlayers(UUID tournamentId, int limit)
            throws SQLException;

    /**
     * Returns 0 for a player with no row, the same value as a stored score of zero.
     */
    public abstract long getPlayerScore(UUID tournamentId, UUID playerId) throws SQLException;

    // -----------------------------------------------------------------------
    // Schedule state  (tables: schedule_states)
    // -----------------------------------------------------------------------

    public abstract void saveScheduleNextRun(String scheduleId, long nextRunEpochMs)
            throws SQLException;

    /** Returns a map of scheduleId → nextRunEpochMs for all known schedules. */
    public abstract Map<String, Long> loadAllScheduleNextRuns() throws SQLException;

    // -----------------------------------------------------------------------
    // Rotation pool state  (tables: pool_states)
    // -----------------------------------------------------------------------

    public abstract void savePoolRotationIndex(String poolId, int index) throws SQLException;

    /**
     * Pools that were never saved are absent from the map, not mapped to 0.
     */
    public abstract Map<String, Integer> loadAllPoolRotationIndices() throws SQLException;

    // -----------------------------------------------------------------------
    // Pre-join queue  (tables: pre_joins)
    // -----------------------------------------------------------------------

    public abstract void addPreJoin(String scheduleId, UUID playerId) throws SQLException;

    public abstract void removePreJoin(String scheduleId, UUID playerId) throws SQLException;

    public abstract List<UUID> getPreJoins(String scheduleId) throws SQLException;

    /**
     * Removes every queued player for the schedule in one call; removePreJoin removes a single
     * player.
     */
    public abstract void clearPreJoins(String scheduleId) throws SQLException;

    // -----------------------------------------------------------------------
    // Player stats  (tables: player_stats)
    // -----------------------------------------------------------------------

    public abstract void incrementPlayerStats(UUID playerId, boolean won, long score)
            throws SQLException;

    /** Returns [wins, participations, totalScore] */
    public abstract long[] getPlayerStats(UUID playerId) throws SQLException;
}
