// Stand-in for the Paper API (org.bukkit.Bukkit): the static door to the console host's server.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import standin.Host;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    public static void setServer(Server server) { Bukkit.server = server; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static ScoreboardManager getScoreboardManager() { return server.scoreboardManager; }
    public static ConsoleCommandSender getConsoleSender() { return server.console; }

    public static Collection<Player> getOnlinePlayers() { return List.copyOf(server.players.values()); }
    public static Player getPlayerExact(String name) { return server.players.get(name); }

    public static Player getPlayer(UUID id) {
        Player p = server.seen.get(id);
        return p != null && p.isOnline() ? p : null;
    }

    /** A player seen in this run, or one with no name. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = server.seen.get(id);
        return p != null ? p : new OfflinePlayer() {
            public UUID getUniqueId() { return id; }
            public String getName() { return null; }
        };
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    /** Runs a registered command as the sender; any other line is only printed. */
    public static boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = server.commands.get(words[0].toLowerCase());
        if (command == null) {
            Host.current().print((sender instanceof Player ? sender.getName() : "console") + " ran: " + line);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
