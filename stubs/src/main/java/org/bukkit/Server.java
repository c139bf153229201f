// Stand-in for the Paper API (org.bukkit.Server): the console host's server state.
package org.bukkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    /** Online players by name. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    /** Every player of this run, by UUID (the last connection). */
    public final Map<UUID, Player> seen = new HashMap<>();
    /** Plug-in commands by lower-case name and alias. */
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /** Permission nodes that plugin.yml gives everyone (`default: true`). */
    public final Set<String> defaultPermissions = new HashSet<>();
    public final Map<String, World> worlds = new HashMap<>();
    public final ScoreboardManager scoreboardManager = new ScoreboardManager();
    public final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }

    /** The world of that name, made when first asked for. */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
}
