/*
 * Holds the main settings as public mutable fields with no logic. ConfigManager.load creates one
 * and fills each field from config.yml, so a new instance keeps Java defaults (null, 0, false)
 * until that happens.
 */
package com.privimex.dtournaments.config;

public class MainConfig {

    // Storage
    public String storageType;
    /**
     * An empty string when storage.table-prefix is missing.
     */
    public String tablePrefix;

    // MySQL
    public String mysqlHost;
    public int mysqlPort;
    public String mysqlDatabase;
    public String mysqlUsername;
    public String mysqlPassword;
    public int mysqlPoolSize;
    public long mysqlConnectionTimeout;
    public long mysqlMaxLifetime;

    // General
    public String timezone;
    public String language;

    // Scoreboard
    public boolean scoreboardEnabled;
    public int scoreboardUpdateIntervalTicks;

    // GUI
    public int guiUpdateIntervalTicks;
    public int guiSize;

    // Defaults
    public int globalMinPlayers;

    // Messages
    public boolean broadcastStart;
    public boolean broadcastEnd;
    public boolean notifyJoin;
    /**
     * Stored uppercase by ConfigManager, as are bossBarOverlay and the two upcoming boss bar
     * strings.
     */
    public String bossBarColor;
    public String bossBarOverlay;
    public int bossBarStartDuration;
    public boolean bossBarProgress;

    // Integrations
    public boolean coreProtectEnabled;
    public int coreProtectLookupTime;

    // Upcoming boss bar
    public boolean upcomingBossBarEnabled;
    public String upcomingBossBarColor;
    public String upcomingBossBarOverlay;
    public int upcomingShowMinutes;

    // Sounds
    public boolean soundCountdownEnabled;
    public boolean soundEndEnabled;
}
