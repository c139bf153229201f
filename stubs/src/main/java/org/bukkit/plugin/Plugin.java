// Stand-in for the Paper API (org.bukkit.plugin.Plugin): what other code sees of a plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    Server getServer();
    Logger getLogger();
    boolean isEnabled();
    File getDataFolder();
    FileConfiguration getConfig();
    void saveDefaultConfig();
    void reloadConfig();
    void saveResource(String path, boolean replace);
    /** The resource of the plug-in's jar, or null. */
    InputStream getResource(String path);
}
