package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.database.DatabaseManager;
import com.privimex.dtournaments.database.MigrationManager;
import com.privimex.dtournaments.database.MySQLManager;
import com.privimex.dtournaments.database.SQLiteManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.util.ColorUtil;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt migrate confirm} - migrates all SQLite data to the configured MySQL database.
 * Only available while the plugin is running on the SQLite backend.
 */
public class MigrateSubCommand implements SubCommand {

    @Override public String getName() { return "migrate"; }
    @Override public String getPermission() { return "dtournaments.admin.migrate"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_MIGRATE; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();
        DatabaseManager db = plugin.getDatabaseManager();

        // Migration only reads from SQLite, so the command is refused on any other backend.
        if (!(db instanceof SQLiteManager sqlite)) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_MIGRATE_WRONG_BACKEND));
            return;
        }

        // Without the literal word "confirm" (in any case), the command only prints the
        // confirmation prompt.
        if (args.length < 2 || !args[1].equalsIgnoreCase("confirm")) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_MIGRATE_CONFIRM));
            return;
        }

        send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_MIGRATE_START));

        // Do the migration off the main thread -- it touches both DB connections.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // Build a temporary MySQL connection directly from config (bypasses factory)
            MySQLManager mysql = new MySQLManager(plugin.getConfigManager().get());
            try {
                mysql.initialize();

                MigrationManager migrator = new MigrationManager(sqlite, mysql);
                int rows = migrator.migrate();
                // Only reached on success; on failure the catch below shuts the temporary
                // connection down.
                mysql.shutdown();

                // Messages are sent back on the main thread through runTask, not from the async
                // worker.
                Bukkit.getScheduler().runTask(plugin, () ->
                    send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_MIGRATE_SUCCESS,
                            Placeholder.of("rows", String.valueOf(rows))))
                );
            } catch (SQLException | RuntimeException e) {
                // Hikari reports an unreachable database with a runtime exception, so both kinds
                // are told to the sender.
                mysql.shutdown();
                Bukkit.getScheduler().runTask(plugin, () ->
                    send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_MIGRATE_FAILURE,
                            Placeholder.of("error", e.getMessage())))
                );
            }
        });
    }

    private void send(CommandSender sender, String raw) {
        if (sender instanceof Player p) {
            p.sendMessage(ColorUtil.parse(raw));
        } else {
            sender.sendMessage(raw);
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2) return List.of("confirm");
        return List.of();
    }
}
