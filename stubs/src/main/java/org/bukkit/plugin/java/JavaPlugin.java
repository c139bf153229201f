// Stand-in for the Paper API (org.bukkit.plugin.java.JavaPlugin): a plug-in's data folder, config, resources,
// commands and logger, set up by the console host.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import standin.Host;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Set up by the host when it loads the plug-in. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                Level l = r.getLevel();
                String level = l == Level.SEVERE ? "SEVERE" : l == Level.WARNING ? "WARN" : "INFO";
                Host.current().log(level, getName(), r.getMessage(), r.getThrown());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    /** Calls onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onEnable() {}
    public void onDisable() {}

    @Override public String getName() { return description.getName(); }
    @Override public Server getServer() { return server; }
    @Override public Logger getLogger() { return logger; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public File getDataFolder() { return dataFolder; }
    public PluginDescriptionFile getDescription() { return description; }
    /**
     * The name is looked up as given, with no lower-casing and no owner check; Paper lower-cases
     * it and returns null for a command of another plug-in.
     */
    public PluginCommand getCommand(String name) { return server.commands.get(name); }

    @Override public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override public void reloadConfig() {
        // No defaults are attached, so a key missing from the data folder's config.yml reads as
        // absent; Paper sets the jar's config.yml as the defaults.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    @Override public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    @Override public InputStream getResource(String path) {
        return getClass().getClassLoader().getResourceAsStream(path);
    }

    /** Copies a resource of the plug-in's jar into the data folder. */
    @Override public void saveResource(String path, boolean replace) {
        InputStream in = getResource(path);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        File out = new File(dataFolder, path);
        try (in) {
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName()
                        + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }
}
