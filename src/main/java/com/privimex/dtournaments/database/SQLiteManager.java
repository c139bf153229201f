/*
 * Persists tournament records, per-player scores, schedule next-run times, pre-joins, lifetime
 * player stats and pool rotation positions in one SQLite file. It does so through a Hikari pool
 * limited to one connection. initialize must run before any other method: it sets the inherited
 * dataSource that getConnection draws from and creates the six tables, each named through t() from
 * the table prefix. Every method borrows a connection, runs one statement and releases it with
 * try-with-resources, passing SQLExceptions to the caller. Writes use SQLite upsert clauses, so
 * repeated calls update rows instead of failing on the primary key.
 */
package com.privimex.dtournaments.database;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.privimex.dtournaments.util.LogUtil;

import java.io.File;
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
 * SQLite implementation of {@link DatabaseManager}: one file, dtournaments.db, in the data folder,
 * with the same tables and columns as {@link MySQLManager}.
 */
public class SQLiteManager extends DatabaseManager {

    /**
     * This is only a path until the driver opens it in initialize.
     */
    private final File file;

    public SQLiteManager(File dataFolder, String tablePrefix) {
        super(tablePrefix);
        this.file = new File(dataFolder, "dtournaments.db");
    }

    @Override
    public void initialize() throws SQLException {
        HikariConfig hc = new HikariConfig();
        // The absolute path keeps the URL independent of the server's working directory.
        hc.setJdbcUrl("jdbc:sqlite:" + file.getAbsolutePath());
        // SQLite allows one writer at a time, so a single pooled connection avoids busy errors.
        hc.setMaximumPoolSize(1);
        hc.setPoolName("dTournaments-SQLite");

        // This must be assigned before createTables, because getConnection reads from this pool.
        dataSource = new HikariDataSource(hc);
        // Every statement uses IF NOT EXISTS, so this runs on each start without error. It never
        // alters tables that already exist, so column changes do not reach an existing file.
        createTables();
        LogUtil.info("SQLite database initialised at " + file.getPath());
    }

    private void createTables() throws SQLException {
        try (Connection con = getConnection();
             Statement stmt = con.createStatement()) {

            // ended_at is the only nullable column here. It stays NULL until updateTournamentState
            // writes it.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    id VARCHAR(36) PRIMARY KEY,
                    config_id VARCHAR(128) NOT NULL,
                    started_at BIGINT NOT NULL,
                    ends_at BIGINT NOT NULL,
                    ended_at BIGINT,
                    state VARCHAR(16) NOT NULL
                )""".formatted(t("tournaments")));

            // The composite key allows one score row per player per tournament. upsertPlayerScore
            // uses that key as its conflict target.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    tournament_id VARCHAR(36) NOT NULL,
                    player_uuid VARCHAR(36) NOT NULL,
                    score BIGINT NOT NULL DEFAULT 0,
                    joined_at BIGINT NOT NULL,
                    PRIMARY KEY (tournament_id, player_uuid)
                )""".formatted(t("player_scores")));

            // Holds one next-run value per schedule id, overwritten by saveScheduleNextRun.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    schedule_id VARCHAR(128) PRIMARY KEY,
                    next_run BIGINT NOT NULL
                )""".formatted(t("schedule_states")));

            // The pair key makes each player unique per schedule, which addPreJoin relies on to
            // ignore repeats.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    schedule_id VARCHAR(128) NOT NULL,
                    player_uuid VARCHAR(36) NOT NULL,
                    PRIMARY KEY (schedule_id, player_uuid)
                )""".formatted(t("pre_joins")));

            // Lifetime totals, one row per player. Only incrementPlayerStats grows them.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    player_uuid VARCHAR(36) PRIMARY KEY,
                    wins BIGINT NOT NULL DEFAULT 0,
                    participations BIGINT NOT NULL DEFAULT 0,
                    total_score BIGINT NOT NULL DEFAULT 0
                )""".formatted(t("player_stats")));

            // The stored position of each pool's rotation.
            stmt.executeUpdate("""
                CREATE TABLE IF NOT EXISTS %s (
                    pool_id VARCHAR(128) PRIMARY KEY,
                    rotation_index INT NOT NULL DEFAULT 0
                )""".formatted(t("pool_states")));
        }
    }

    @Override
    public void saveTournamentRecord(UUID id, String configId, long startedAt,
                                     long endsAt, String state) throws SQLException {
        // As in MySQL, a repeat id overwrites only state.
        String sql = "INSERT INTO " + t("tournaments")
            + " (id, config_id, started_at, ends_at, state) VALUES (?,?,?,?,?)"
            + " ON CONFLICT(id) DO UPDATE SET state=excluded.state";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            // UUIDs are stored in their 36-character string form, which fits the VARCHAR(36)
            // columns.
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
        String sql = "UPDATE " + t("tournaments")
            + " SET state=?, ended_at=? WHERE id=?";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, state);
            // ended_at is written together with state. An id with no row updates nothing and
            // raises no error.
            ps.setLong(2,   endedAt);
            ps.setString(3, id.toString());
            ps.executeUpdate();
        }
    }

    @Override
    public void upsertPlayerScore(UUID tournamentId, UUID playerId,
                                  long score, long joinedAt) throws SQLException {
        // On conflict only score is replaced, so joined_at keeps its first value. For example, a
        // first call with joinedAt 100 and a later call with 200 leave 100 stored.
        String sql = "INSERT INTO " + t("player_scores")
            + " (tournament_id, player_uuid, score, joined_at) VALUES (?,?,?,?)"
            + " ON CONFLICT(tournament_id, player_uuid) DO UPDATE SET score=excluded.score";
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
        // Highest score comes first, and the query gives ties no fixed order. With limit 10 and
        // four scored players, four entries come back.
        String sql = "SELECT player_uuid, score FROM " + t("player_scores")
            + " WHERE tournament_id=? ORDER BY score DESC LIMIT ?";
        List<Map.Entry<UUID, Long>> result = new ArrayList<>();
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, tournamentId.toString());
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
                // A player with no row reads as 0, the same as a player who joined and has not
                // scored.
                return rs.next() ? rs.getLong(1) : 0L;
            }
        }
    }

    @Override
    public void saveScheduleNextRun(String scheduleId, long nextRunEpochMs)
            throws SQLException {
        // A later call for the same schedule replaces the stored time.
        String sql = "INSERT INTO " + t("schedule_states")
            + " (schedule_id, next_run) VALUES (?,?)"
            + " ON CONFLICT(schedule_id) DO UPDATE SET next_run=excluded.next_run";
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
        // schedule_id is the primary key, so no two rows write to the same map key. An empty table
        // gives an empty map.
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
        // INSERT OR IGNORE makes adding the same player to the same schedule twice a no-op.
        String sql = "INSERT OR IGNORE INTO " + t("pre_joins")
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
        // Deleting a pair that is not stored changes nothing and throws nothing.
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
        // Removes every pre-join of the schedule at once.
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
        // excluded holds the inserted row, so an existing row adds its wins and score.
        String sql = "INSERT INTO " + t("player_stats")
            + " (player_uuid, wins, participations, total_score) VALUES (?,?,1,?)"
            + " ON CONFLICT(player_uuid) DO UPDATE SET"
            + " wins=wins+excluded.wins, participations=participations+1,"
            + " total_score=total_score+excluded.total_score";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, playerId.toString());
            // won becomes 1 or 0, so excluded.wins adds exactly one win or none. For example, a
            // row of 2 wins, 5 participations and 300 total, updated with won=true and score 40,
            // becomes 3, 6, 340.
            ps.setInt(2,   won ? 1 : 0);
            ps.setLong(3, score);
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
        // An unknown player yields zeros in the same order: wins, participations, total_score.
        return new long[]{0, 0, 0};
    }

    @Override
    public void savePoolRotationIndex(String poolId, int index) throws SQLException {
        // A repeat pool id overwrites its index instead of failing on the key.
        String sql = "INSERT INTO " + t("pool_states")
            + " (pool_id, rotation_index) VALUES (?,?)"
            + " ON CONFLICT(pool_id) DO UPDATE SET rotation_index=excluded.rotation_index";
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, poolId);
            ps.setInt(2, index);
            ps.executeUpdate();
        }
    }

    @Override
    public Map<String, Integer> loadAllPoolRotationIndices() throws SQLException {
        String sql = "SELECT pool_id, rotation_index FROM " + t("pool_states");
        // Holds every stored pool position keyed by pool id. An empty table gives an empty map.
        Map<String, Integer> result = new HashMap<>();
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) result.put(rs.getString(1), rs.getInt(2));
        }
        return result;
    }
}
