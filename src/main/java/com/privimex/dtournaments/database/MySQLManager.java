/*
 * Persists tournament records, per-tournament player scores, schedule next-run times, pre-join
 * queues, cumulative player stats and pool rotation indices in six MySQL tables whose names carry
 * the configured prefix. initialize builds a Hikari pool from MainConfig and then creates the
 * tables, so it has to run before any other method: each data method borrows a pooled connection
 * through getConnection and closes it with try-with-resources. UUIDs are stored as 36-character
 * strings and parsed back with UUID.fromString. Writes use ON DUPLICATE KEY UPDATE or INSERT
 * IGNORE, so repeating a call for the same key updates or keeps one row instead of failing.
 */
package com.privimex.dtournaments.database;

import com.privimex.dtournaments.config.MainConfig;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.privimex.dtournaments.util.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * MySQL / MariaDB implementation of {@link DatabaseManager}.
 */
public class MySQLManager extends DatabaseManager {

    /**
     * Source of the connection settings read by initialize; the table prefix is taken from it
     * once, in the constructor.
     */
    private final MainConfig config;

    public MySQLManager(MainConfig config) {
        super(config.tablePrefix);
        this.config = config;
    }

    @Override
    public void initialize() throws SQLException {
        // Every pool setting here comes from MainConfig: host, port, database, credentials, pool
        // size, connection timeout and max lifetime.
        HikariConfig hc = new HikariConfig();
        hc.setJdbcUrl("jdbc:mysql://"
            + config.mysqlHost + ":" + config.mysqlPort
            + "/" + config.mysqlDatabase
            + "?useSSL=false&characterEncoding=UTF-8&useUnicode=true");
        hc.setUsername(config.mysqlUsername);
        hc.setPassword(config.mysqlPassword);
        hc.setMaximumPoolSize(config.mysqlPoolSize);
        hc.setConnectionTimeout(config.mysqlConnectionTimeout);
        hc.setMaxLifetime(config.mysqlMaxLifetime);
        hc.setPoolName("dTournaments-Pool");

        // Opening the pool before createTables matters, because createTables gets its connection
        // from dataSource; until this line getConnection has no pool to borrow from.
        dataSource = new HikariDataSource(hc);
        createTables();
        LogUtil.info("MySQL database initialised at "
            + config.mysqlHost + "/" + config.mysqlDatabase);
    }

    /**
     * Each statement uses CREATE TABLE IF NOT EXISTS, so running this on every start keeps
     * existing data and changes no existing table's columns.
     */
    private void createTables() throws SQLException {
        try (Connection con = getConnection();
             Statement stmt = con.createStatement()) {

            // ended_at is the only nullable column; it stays NULL until updateTournamentState sets
            // it.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    id VARCHAR(36) PRIMARY KEY,
                    config_id VARCHAR(128) NOT NULL,
                    started_at BIGINT NOT NULL,
                    ends_at BIGINT NOT NULL,
                    ended_at BIGINT,
                    state VARCHAR(16) NOT NULL
                ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"""
                .formatted(t("tournaments")));

            // The composite key allows one score row per player per tournament, which is what lets
            // upsertPlayerScore overwrite instead of adding rows.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    tournament_id VARCHAR(36) NOT NULL,
                    player_uuid VARCHAR(36) NOT NULL,
                    score BIGINT NOT NULL DEFAULT 0,
                    joined_at BIGINT NOT NULL,
                    PRIMARY KEY (tournament_id, player_uuid)
                ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"""
                .formatted(t("player_scores")));

            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    schedule_id VARCHAR(128) PRIMARY KEY,
                    next_run BIGINT NOT NULL
                ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"""
                .formatted(t("schedule_states")));

            // The composite key makes a player's pre-join unique per schedule, so addPreJoin's
            // INSERT IGNORE drops repeats silently.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    schedule_id VARCHAR(128) NOT NULL,
                    player_uuid VARCHAR(36) NOT NULL,
                    PRIMARY KEY (schedule_id, player_uuid)
                ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"""
                .formatted(t("pre_joins")));

            // Rows start at zero through the defaults, but incrementPlayerStats always supplies
            // its own values on first insert.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    player_uuid VARCHAR(36) PRIMARY KEY,
                    wins BIGINT NOT NULL DEFAULT 0,
                    participations BIGINT NOT NULL DEFAULT 0,
                    total_score BIGINT NOT NULL DEFAULT 0
                ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"""
                .formatted(t("player_stats")));

            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    pool_id VARCHAR(128) PRIMARY KEY,
                    rotation_index INT NOT NULL DEFAULT 0
                ) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"""
                .formatted(t("pool_states")));
        }
    }

    @Override
    public void saveTournamentRecord(UUID id, String configId, long startedAt,
                                     long endsAt, String state) throws SQLException {
        // On a repeated id only state is overwritten; config_id, started_at and ends_at keep the
        // values from the first save, and ended_at is left untouched.
        String sql = "INSERT INTO " + t("tournaments")
            + " (id, config_id, started_at, ends_at, state) VALUES (?,?,?,?,?)"
            + " ON DUPLICATE KEY UPDATE state=VALUES(state)";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, id.toString());
            ps.setString(2, configId);
            ps.setLong(3,   startedAt);
            ps.setLong(4,   endsAt);
            ps.setString(5, state);
            ps.executeUpdate();
        }
    }

    @Override
    public void updateTournamentState(UUID id, String state, long endedAt)
            throws SQLException {
        // If no row has this id the update changes nothing and no error is raised.
        String sql = "UPDATE " + t("tournaments")
            + " SET state=?, ended_at=? WHERE id=?";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, state);
            ps.setLong(2,   endedAt);
            ps.setString(3, id.toString());
            ps.executeUpdate();
        }
    }

    @Override
    public void upsertPlayerScore(UUID tournamentId, UUID playerId,
                                  long score, long joinedAt) throws SQLException {
        // The score is replaced, not added to: a stored 40 followed by a call with 25 leaves 25.
        // joined_at keeps its first value on later calls.
        String sql = "INSERT INTO " + t("player_scores")
            + " (tournament_id, player_uuid, score, joined_at) VALUES (?,?,?,?)"
            + " ON DUPLICATE KEY UPDATE score=VALUES(score)";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, tournamentId.toString());
            ps.setString(2, playerId.toString());
            ps.setLong(3,   score);
            ps.setLong(4,   joinedAt);
            ps.executeUpdate();
        }
    }

    @Override
    public List<Map.Entry<UUID, Long>> getTopPlayers(UUID tournamentId, int limit)
            throws SQLException {
        // Rows with equal scores come back in an order this query does not fix, so ties at the
        // cut-off may vary between calls.
        String sql = "SELECT player_uuid, score FROM " + t("player_scores")
            + " WHERE tournament_id=? ORDER BY score DESC LIMIT ?";
        List<Map.Entry<UUID, Long>> result = new ArrayList<>();
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, tournamentId.toString());
            // The limit is passed as a bound parameter; the result list holds at most this many
            // entries and is empty when the tournament has no scores.
            ps.setInt(2, limit);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(Map.entry(
                        UUID.fromString(rs.getString(1)), rs.getLong(2)));
                }
            }
        }
        return result;
    }

    @Override
    public long getPlayerScore(UUID tournamentId, UUID playerId) throws SQLException {
        String sql = "SELECT score FROM " + t("player_scores")
            + " WHERE tournament_id=? AND player_uuid=?";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, tournamentId.toString());
            ps.setString(2, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                // A player with no row reads as 0, so a missing entry and a stored score of 0 look
                // the same to callers.
                return rs.next() ? rs.getLong(1) : 0L;
            }
        }
    }

    @Override
    public void saveScheduleNextRun(String scheduleId, long nextRunEpochMs)
            throws SQLException {
        // schedule_id is the primary key, so each schedule keeps exactly one next-run time, the
        // latest saved.
        String sql = "INSERT INTO " + t("schedule_states")
            + " (schedule_id, next_run) VALUES (?,?)"
            + " ON DUPLICATE KEY UPDATE next_run=VALUES(next_run)";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, scheduleId);
            ps.setLong(2,   nextRunEpochMs);
            ps.executeUpdate();
        }
    }

    @Override
    public Map<String, Long> loadAllScheduleNextRuns() throws SQLException {
        String sql = "SELECT schedule_id, next_run FROM " + t("schedule_states");
        // Keys are unique because schedule_id is the primary key; an empty table gives an empty
        // map.
        Map<String, Long> result = new HashMap<>();
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) result.put(rs.getString(1), rs.getLong(2));
        }
        return result;
    }

    @Override
    public void addPreJoin(String scheduleId, UUID playerId) throws SQLException {
        // INSERT IGNORE makes a second pre-join by the same player for the same schedule a silent
        // no-op.
        String sql = "INSERT IGNORE INTO " + t("pre_joins")
            + " (schedule_id, player_uuid) VALUES (?,?)";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, scheduleId);
            ps.setString(2, playerId.toString());
            ps.executeUpdate();
        }
    }

    @Override
    public void removePreJoin(String scheduleId, UUID playerId) throws SQLException {
        // Deleting a pre-join that is not there affects no rows and raises no error.
        String sql = "DELETE FROM " + t("pre_joins")
            + " WHERE schedule_id=? AND player_uuid=?";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, scheduleId);
            ps.setString(2, playerId.toString());
            ps.executeUpdate();
        }
    }

    @Override
    public List<UUID> getPreJoins(String scheduleId) throws SQLException {
        String sql = "SELECT player_uuid FROM " + t("pre_joins")
            + " WHERE schedule_id=?";
        // Returned in whatever order the database yields, since the query has no ORDER BY.
        List<UUID> result = new ArrayList<>();
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, scheduleId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) result.add(UUID.fromString(rs.getString(1)));
            }
        }
        return result;
    }

    @Override
    public void clearPreJoins(String scheduleId) throws SQLException {
        // Removes every pre-join for the schedule in one statement.
        String sql = "DELETE FROM " + t("pre_joins") + " WHERE schedule_id=?";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, scheduleId);
            ps.executeUpdate();
        }
    }

    @Override
    public void incrementPlayerStats(UUID playerId, boolean won, long score)
            throws SQLException {
        // The first call for a player inserts participations=1 with the given win flag and score;
        // later calls add to the stored values. Example: won=true, score 50 stores (1,1,50); a
        // second call with won=false, score 30 gives (1,2,80).
        String sql = "INSERT INTO " + t("player_stats")
            + " (player_uuid, wins, participations, total_score) VALUES (?,?,1,?)"
            + " ON DUPLICATE KEY UPDATE"
            + " wins=wins+?, participations=participations+1,"
            + " total_score=total_score+?";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            // The same 0/1 increment is bound twice, once for the insert value and once for the
            // update expression, and score likewise, because each placeholder needs its own
            // parameter.
            int winIncrement = won ? 1 : 0;
            ps.setString(1, playerId.toString());
            ps.setInt(2,   winIncrement);
            ps.setLong(3, score);
            ps.setInt(4,   winIncrement);
            ps.setLong(5, score);
            ps.executeUpdate();
        }
    }

    @Override
    public long[] getPlayerStats(UUID playerId) throws SQLException {
        String sql = "SELECT wins, participations, total_score FROM "
            + t("player_stats") + " WHERE player_uuid=?";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    return new long[]{rs.getLong(1), rs.getLong(2), rs.getLong(3)};
            }
        }
        // A player with no stats row gets an all-zero array, matching the [wins, participations,
        // totalScore] order of the found case.
        return new long[]{0, 0, 0};
    }

    @Override
    public void savePoolRotationIndex(String poolId, int index) throws SQLException {
        // One row per pool; saving again replaces the stored index.
        String sql = "INSERT INTO " + t("pool_states")
            + " (pool_id, rotation_index) VALUES (?,?)"
            + " ON DUPLICATE KEY UPDATE rotation_index=VALUES(rotation_index)";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, poolId);
            ps.setInt(2, index);
            ps.executeUpdate();
        }
    }

    @Override
    public Map<String, Integer> loadAllPoolRotationIndices() throws SQLException {
        // Returns every pool's saved index keyed by pool_id; an empty table gives an empty map.
        String sql = "SELECT pool_id, rotation_index FROM " + t("pool_states");
        Map<String, Integer> result = new HashMap<>();
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) result.put(rs.getString(1), rs.getInt(2));
        }
        return result;
    }
}
