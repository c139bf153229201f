package com.privimex.dtournaments.database;

import com.privimex.dtournaments.util.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the rows of the tournaments, player_scores, schedule_states,
 * pre_joins, player_stats and pool_states tables from a source {@link SQLiteManager}
 * into a target {@link MySQLManager}.
 */
public class MigrationManager {

    private final SQLiteManager source;
    private final MySQLManager  target;

    public MigrationManager(SQLiteManager source, MySQLManager target) {
        this.source = source;
        this.target = target;
    }

    /**
     * Performs the full migration.
     *
     * @return total number of rows copied (rows already in the target are not counted)
     * @throws SQLException on any database error
     */
    public int migrate() throws SQLException {
        // Tables are copied one after another, each committed on its own, so a failure partway
        // leaves the earlier tables already copied.
        int total = 0;
        // INSERT IGNORE skips rows whose key already exists in the target, so rerunning the
        // migration adds only missing rows and never overwrites newer MySQL data.
        total += migrateTable("tournaments",
            "id, config_id, started_at, ends_at, ended_at, state",
            "INSERT IGNORE INTO %s (id, config_id, started_at, ends_at, ended_at, state) VALUES (?,?,?,?,?,?)");
        total += migrateTable("player_scores",
            "tournament_id, player_uuid, score, joined_at",
            "INSERT IGNORE INTO %s (tournament_id, player_uuid, score, joined_at) VALUES (?,?,?,?)");
        total += migrateTable("schedule_states",
            "schedule_id, next_run",
            "INSERT IGNORE INTO %s (schedule_id, next_run) VALUES (?,?)");
        total += migrateTable("pre_joins",
            "schedule_id, player_uuid",
            "INSERT IGNORE INTO %s (schedule_id, player_uuid) VALUES (?,?)");
        total += migrateTable("player_stats",
            "player_uuid, wins, participations, total_score",
            "INSERT IGNORE INTO %s (player_uuid, wins, participations, total_score) VALUES (?,?,?,?)");
        total += migrateTable("pool_states",
            "pool_id, rotation_index",
            "INSERT IGNORE INTO %s (pool_id, rotation_index) VALUES (?,?)");
        return total;
    }

    private int migrateTable(String tableName, String columns, String insertTemplate)
            throws SQLException {
        String srcTable = source.t(tableName);
        String dstTable = target.t(tableName);
        String insertSql = insertTemplate.formatted(dstTable);
        int count = 0;

        try (Connection srcCon  = source.getConnection();
             PreparedStatement select = srcCon.prepareStatement(
                 "SELECT " + columns + " FROM " + srcTable);
             ResultSet rs = select.executeQuery();
             // Separate connections — one src, one dst
             Connection dstCon = target.getConnection()) {

            // Auto-commit is switched off so the batch lands as one transaction on the target
            // connection.
            dstCon.setAutoCommit(false);
            PreparedStatement insert = dstCon.prepareStatement(insertSql);
            // Column count comes from the comma count in the list, so "schedule_id, next_run"
            // gives 2; the list must hold plain column names with no commas inside expressions.
            int colCount = columns.split(",").length;
            List<Object[]> batch = new ArrayList<>();

            // The whole source table is read into memory before any insert, so memory use grows
            // with the table size.
            while (rs.next()) {
                Object[] row = new Object[colCount];
                for (int i = 0; i < colCount; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                batch.add(row);
            }

            for (Object[] row : batch) {
                for (int i = 0; i < row.length; i++) {
                    insert.setObject(i + 1, row[i]);
                }
                insert.addBatch();
            }
            // All rows go in a single batch and a single commit; an empty source table runs an
            // empty batch and reports 0. Only rows the target took count: INSERT IGNORE reports 0
            // for a row whose key it already held.
            for (int inserted : insert.executeBatch()) count += inserted;
            dstCon.commit();
            LogUtil.info("Migrated " + count + " rows from " + srcTable);

        }
        return count;
    }
}
