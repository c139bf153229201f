/*
 * Bukkit plugin entry point that builds every subsystem in a fixed order on enable and tears them
 * down on disable. onEnable loads config, then language, then the database, loaders, objective
 * registry and tournament manager; later managers take earlier ones as constructor arguments, so
 * the order matters. The scheduler comes last among them, followed by commands and the public API.
 * A database failure disables the plugin and returns early, leaving every later field null, which
 * is why onDisable null-checks each manager. Other classes reach subsystems through the static
 * instance and the getters.
 */
package com.privimex.dtournaments;

import com.privimex.dtournaments.command.CommandRegistry;
import com.privimex.dtournaments.command.DTournamentsCommand;
import com.privimex.dtournaments.command.subcommand.ClearPlayerSubCommand;
import com.privimex.dtournaments.command.subcommand.ClearSubCommand;
import com.privimex.dtournaments.command.subcommand.ForceJoinSubCommand;
import com.privimex.dtournaments.command.subcommand.HelpSubCommand;
import com.privimex.dtournaments.command.subcommand.LanguageSubCommand;
import com.privimex.dtournaments.command.subcommand.MigrateSubCommand;
import com.privimex.dtournaments.command.subcommand.PoolsSubCommand;
import com.privimex.dtournaments.command.subcommand.ReloadSubCommand;
import com.privimex.dtournaments.command.subcommand.RewardsSubCommand;
import com.privimex.dtournaments.command.subcommand.StartSubCommand;
import com.privimex.dtournaments.command.subcommand.StopSubCommand;
import com.privimex.dtournaments.command.subcommand.UpdateSubCommand;
import com.privimex.dtournaments.config.ConfigManager;
import com.privimex.dtournaments.config.TournamentConfigLoader;
import com.privimex.dtournaments.database.DatabaseManager;
import com.privimex.dtournaments.database.MySQLManager;
import com.privimex.dtournaments.database.SQLiteManager;
import com.privimex.dtournaments.gui.GuiManager;
import com.privimex.dtournaments.gui.rewards.RewardsGuiManager;
import com.privimex.dtournaments.integration.IntegrationManager;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.notification.NotificationManager;
import com.privimex.dtournaments.objective.ObjectiveRegistry;
import com.privimex.dtournaments.pool.PoolConfigLoader;
import com.privimex.dtournaments.reward.RewardItemStorage;
import com.privimex.dtournaments.reward.RewardManager;
import com.privimex.dtournaments.schedule.SchedulerManager;
import com.privimex.dtournaments.scoreboard.ScoreboardManager;
import com.privimex.dtournaments.tournament.TournamentManager;
import com.privimex.dtournaments.util.LogUtil;

import java.sql.SQLException;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for dTournaments.
 * Lifecycle is managed entirely here; all sub-systems are created and destroyed
 * in {@link #onEnable()} and {@link #onDisable()}.
 *
 * <p>Sub-systems are exposed via typed getters for use by commands and other classes.
 */
public class DTournaments extends JavaPlugin {

    /**
     * Set at the start of onEnable and never reset in onDisable, so getInstance can return a
     * plugin whose getters still give null: during enable, after a database failure, or for a
     * scoreboard turned off in config.
     */
    private static DTournaments instance;

    private ConfigManager configManager;
    private LanguageManager langManager;
    private DatabaseManager databaseManager;
    private TournamentConfigLoader tournamentConfigLoader;
    private PoolConfigLoader poolConfigLoader;
    private ObjectiveRegistry objectiveRegistry;
    private TournamentManager tournamentManager;
    private SchedulerManager schedulerManager;
    private ScoreboardManager scoreboardManager;
    private GuiManager guiManager;
    private NotificationManager notificationManager;
    private RewardManager rewardManager;
    private RewardItemStorage rewardItemStorage;
    private RewardsGuiManager rewardsGuiManager;
    private IntegrationManager integrationManager;
    private CommandRegistry commandRegistry;
    private DTournamentsAPI api;

    @Override
    public void onEnable() {
        // Assigned before any subsystem exists, so getInstance already returns this plugin for
        // anything that runs during the remaining steps.
        instance = this;

        // 1. Logging must be first - all other systems may log.
        LogUtil.init(this);

        // 2. Config - must precede LanguageManager and DatabaseManager.
        configManager = new ConfigManager(this);
        // The config must be loaded here because the language value, the storage type and every
        // interval below are read from configManager.get().
        configManager.load();

        // 3. Language - after config so we know which file to load.
        langManager = new LanguageManager(this);
        // Picks the language file from the loaded config's language value, so a change there takes
        // effect only through another load.
        langManager.load(configManager.get().language);

        // 4. Database - must init synchronously before any DB access.
        try {
            // createDatabase only chooses the backend; initialize does the real setup and may
            // throw either SQLException or a runtime exception, and both are caught below.
            databaseManager = createDatabase();
            databaseManager.initialize();
        } catch (SQLException | RuntimeException e) {
            // After this return nothing from step 5 onward exists, including the API, so
            // DTournamentsAPI.get keeps throwing and the getters for later managers return null.
            LogUtil.severe("Database initialisation failed - disabling plugin.", e);
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // 5. Tournament config loader.
        tournamentConfigLoader = new TournamentConfigLoader(this);
        tournamentConfigLoader.load();

        // 5b. Pool config loader - loads YAML files from pools/ folder.
        poolConfigLoader = new PoolConfigLoader(this);
        poolConfigLoader.load();

        // 6. Objective registry - register built-in types before tournaments start.
        objectiveRegistry = new ObjectiveRegistry(this);
        objectiveRegistry.registerDefaults();

        // 7. Tournament manager - must be created before SchedulerManager.
        tournamentManager = new TournamentManager(this, databaseManager, objectiveRegistry);
        // Starts the tournament manager's flush task before it is registered as a listener and
        // before any later subsystem receives it.
        tournamentManager.startFlushTask();
        // Registering the manager as a listener is what lets it receive server events;
        // constructing it alone does not.
        getServer().getPluginManager().registerEvents(tournamentManager, this);

        // 8. Integrations.
        integrationManager = new IntegrationManager();
        integrationManager.init();

        // 9. Notifications and rewards.
        notificationManager = new NotificationManager(this, langManager);
        rewardItemStorage = new RewardItemStorage(this);
        rewardManager = new RewardManager(langManager);

        // 10. Scoreboard - optional, depends on TournamentManager.
        if (configManager.get().scoreboardEnabled) {
            // Created only when scoreboardEnabled is true; otherwise the field stays null, and
            // both onDisable and any caller of getScoreboardManager must handle that.
            scoreboardManager = new ScoreboardManager(this, tournamentManager, langManager, configManager.get());
            getServer().getPluginManager().registerEvents(scoreboardManager, this);
            // The update interval is given in server ticks, straight from config.
            scoreboardManager.startUpdateTask(configManager.get().scoreboardUpdateIntervalTicks);
        }

        // 11. GUI manager - listener and periodic update task.
        guiManager = new GuiManager(this, tournamentManager, langManager, configManager.get());
        getServer().getPluginManager().registerEvents(guiManager, this);
        // The GUI manager is always created and registered, unlike the scoreboard, and it also
        // gets a tick-based update interval from config.
        guiManager.startUpdateTask(configManager.get().guiUpdateIntervalTicks);

        // 11b. Rewards GUI - registered after storage so items are available.
        rewardsGuiManager = new RewardsGuiManager(this, tournamentConfigLoader, rewardItemStorage, langManager);
        getServer().getPluginManager().registerEvents(rewardsGuiManager, this);

        // 12. Scheduler - depends on all of the above.
        schedulerManager = new SchedulerManager(this, tournamentManager, tournamentConfigLoader,
                poolConfigLoader, databaseManager, configManager.get());
        // Built after every object it takes (tournament manager, both loaders, database and
        // config) exists; load is called only once all of them are ready.
        schedulerManager.load();

        // 13. Commands
        commandRegistry = new CommandRegistry();
        // Subcommands take no constructor arguments; those such as clear and forcejoin look up the
        // plugin through getInstance when they run, so they see the managers built above.
        commandRegistry.register(new HelpSubCommand());
        commandRegistry.register(new ReloadSubCommand());
        commandRegistry.register(new StartSubCommand());
        commandRegistry.register(new StopSubCommand());
        commandRegistry.register(new LanguageSubCommand());
        commandRegistry.register(new MigrateSubCommand());
        commandRegistry.register(new RewardsSubCommand());
        commandRegistry.register(new UpdateSubCommand());
        commandRegistry.register(new ClearSubCommand());
        commandRegistry.register(new ClearPlayerSubCommand());
        commandRegistry.register(new ForceJoinSubCommand());
        commandRegistry.register(new PoolsSubCommand());

        DTournamentsCommand commandHandler = new DTournamentsCommand(commandRegistry, guiManager);
        // getCommand returns null when the command is not declared in the plugin descriptor; in
        // that case no executor or tab completer is bound and the command does nothing.
        PluginCommand cmd = getCommand("dtournaments");
        if (cmd != null) {
            cmd.setExecutor(commandHandler);
            cmd.setTabCompleter(commandHandler);
        }

        // 14. Public API
        api = new DTournamentsAPI(tournamentManager, objectiveRegistry);

        // The version text comes from the plugin descriptor, not from config.
        LogUtil.info("dTournaments v" + getDescription().getVersion() + " enabled.");
    }

    @Override
    public void onDisable() {
        // Managers shut down before the database that several of them were given, and the
        // scheduler goes first because it was handed the tournament manager and the database.
        if (schedulerManager != null) schedulerManager.shutdown();
        if (tournamentManager != null) tournamentManager.shutdown();
        if (scoreboardManager != null) scoreboardManager.shutdown();
        if (guiManager != null) guiManager.shutdown();
        if (notificationManager != null) notificationManager.shutdown();
        if (databaseManager != null) databaseManager.shutdown();
        // Runs even when enable failed before the API was created, so DTournamentsAPI.get throws
        // from this point on.
        DTournamentsAPI.clear();
        LogUtil.info("dTournaments disabled.");
    }

    // -------------------------------------------------------------------------
    // Factory
    // -------------------------------------------------------------------------

    private DatabaseManager createDatabase() {
        // The match is exact and case-sensitive: only "mysql" selects MySQL, while any other
        // value, such as "MySQL" or "sqlite", falls through to SQLite.
        String type = configManager.get().storageType;
        if (type.equals("mysql")) {
            // The MySQL backend receives the whole config object.
            return new MySQLManager(configManager.get());
        }
        // The SQLite backend needs only the data folder and the table prefix.
        return new SQLiteManager(getDataFolder(), configManager.get().tablePrefix);
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    public static DTournaments getInstance() { return instance; }

    /**
     * Each getter returns the field as it stands, so anything built after the database step is
     * null if enable stopped there.
     */
    public ConfigManager getConfigManager() { return configManager; }
    public CommandRegistry getCommandRegistry() { return commandRegistry; }
    public LanguageManager getLangManager() { return langManager; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public TournamentConfigLoader getTournamentConfigLoader() { return tournamentConfigLoader; }
    public PoolConfigLoader getPoolConfigLoader() { return poolConfigLoader; }
    public ObjectiveRegistry getObjectiveRegistry() { return objectiveRegistry; }
    public TournamentManager getTournamentManager() { return tournamentManager; }
    public SchedulerManager getSchedulerManager() { return schedulerManager; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public IntegrationManager getIntegrationManager() { return integrationManager; }
    public NotificationManager getNotificationManager() { return notificationManager; }
    public RewardManager getRewardManager() { return rewardManager; }
    public RewardItemStorage getRewardItemStorage() { return rewardItemStorage; }
    public RewardsGuiManager getRewardsGuiManager() { return rewardsGuiManager; }
    public DTournamentsAPI getAPI() { return api; }
}
