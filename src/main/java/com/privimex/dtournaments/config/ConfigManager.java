/*
 * Reads the plugin's main config.yml into a fresh MainConfig each time load runs, with a default
 * for every key so absent entries still produce values. Callers must call load before get, since
 * get returns whatever the last load built, and null before the first load.
 */
package com.privimex.dtournaments.config;

import com.privimex.dtournaments.util.LogUtil;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigManager {

    private final Plugin plugin;
    /**
     * Replaced rather than updated on each load, so code still holding an earlier MainConfig keeps
     * the old values.
     */
    private MainConfig mainConfig;

    public ConfigManager(Plugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // Writes the bundled default config only when no config file exists yet; reloadConfig then
        // rereads the file so edits made since startup are picked up.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration cfg = plugin.getConfig();

        mainConfig = new MainConfig();
        // Lowercased, so a value like "SQLite" is stored as "sqlite"; the boss bar colors and
        // overlays below are uppercased the same way, e.g. "green" becomes "GREEN".
        mainConfig.storageType = cfg.getString("storage.type", "sqlite").toLowerCase();
        mainConfig.tablePrefix = cfg.getString("storage.table-prefix", "");
        mainConfig.mysqlHost = cfg.getString("storage.mysql.host", "localhost");
        mainConfig.mysqlPort = cfg.getInt("storage.mysql.port", 3306);
        mainConfig.mysqlDatabase = cfg.getString("storage.mysql.database", "dtournaments");
        mainConfig.mysqlUsername = cfg.getString("storage.mysql.username", "root");
        mainConfig.mysqlPassword = cfg.getString("storage.mysql.password", "");
        mainConfig.mysqlPoolSize = cfg.getInt("storage.mysql.pool-size", 10);
        mainConfig.mysqlConnectionTimeout = cfg.getLong("storage.mysql.connection-timeout", 30000L);
        mainConfig.mysqlMaxLifetime = cfg.getLong("storage.mysql.max-lifetime", 1800000L);

        mainConfig.timezone = cfg.getString("timezone", "system");
        mainConfig.language = cfg.getString("language", "en_us");

        mainConfig.scoreboardEnabled = cfg.getBoolean("scoreboard.enabled", true);
        mainConfig.scoreboardUpdateIntervalTicks = cfg.getInt("scoreboard.update-interval-ticks", 4);
        mainConfig.guiUpdateIntervalTicks = cfg.getInt("gui.update-interval-ticks", 20);
        mainConfig.guiSize = cfg.getInt("gui.size", 54);

        // Global minimum player count, default 1; tournament files have their own min-players key,
        // which TournamentConfigLoader reads with -1 when absent.
        mainConfig.globalMinPlayers = cfg.getInt("min-players", 1);

        mainConfig.broadcastStart = cfg.getBoolean("messages.broadcast-start", true);
        mainConfig.broadcastEnd = cfg.getBoolean("messages.broadcast-end", true);
        mainConfig.notifyJoin = cfg.getBoolean("messages.notify-join", true);
        mainConfig.bossBarColor = cfg.getString("messages.boss-bar.color", "GREEN").toUpperCase();
        mainConfig.bossBarOverlay = cfg.getString("messages.boss-bar.overlay", "PROGRESS").toUpperCase();
        mainConfig.bossBarStartDuration = cfg.getInt("messages.boss-bar.start-duration", 0);
        mainConfig.bossBarProgress = cfg.getBoolean("messages.boss-bar.progress", true);

        mainConfig.coreProtectEnabled = cfg.getBoolean("integrations.core-protect.enabled", true);
        mainConfig.coreProtectLookupTime = cfg.getInt("integrations.core-protect.lookup-time", 3600);

        mainConfig.upcomingBossBarEnabled = cfg.getBoolean("messages.upcoming-boss-bar.enabled", true);
        mainConfig.upcomingBossBarColor = cfg.getString("messages.upcoming-boss-bar.color", "YELLOW").toUpperCase();
        mainConfig.upcomingBossBarOverlay = cfg.getString("messages.upcoming-boss-bar.overlay", "PROGRESS").toUpperCase();
        mainConfig.upcomingShowMinutes = cfg.getInt("upcoming-show-minutes", 60);

        mainConfig.soundCountdownEnabled = cfg.getBoolean("sounds.countdown.enabled", true);
        mainConfig.soundEndEnabled = cfg.getBoolean("sounds.end.enabled", true);

        // Logged only after every field is set, so the message shows the storage type just read.
        LogUtil.info("Config loaded. Storage: " + mainConfig.storageType);
    }

    public MainConfig get() { return mainConfig; }
}
