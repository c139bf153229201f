/*
 * Tracks one tournament list window per player name, opens it, passes clicks on it to that window,
 * and drops it on close. A repeating task shares the same map and rebuilds every tracked window
 * each interval, so startUpdateTask must be called after construction, and shutdown cancels that
 * task and empties the map. Click and close events are matched by comparing the event's inventory
 * with the tracked window's inventory, so events from other inventories are ignored.
 */
package com.privimex.dtournaments.gui;

import com.privimex.dtournaments.config.MainConfig;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.tournament.TournamentManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class GuiManager implements Listener {

    private final Plugin plugin;
    private final TournamentManager tournamentManager;
    private final LanguageManager lang;
    private final int guiSize;

    /**
     * Keyed by player name and shared by reference with GuiUpdateTask, which iterates it on each
     * run; a concurrent map lets entries be added or removed while that iteration is underway.
     */
    private final Map<String, TournamentListGui> openGuis = new ConcurrentHashMap<>();
    private BukkitTask updateTask;

    public GuiManager(Plugin plugin, TournamentManager tournamentManager,
                      LanguageManager lang, MainConfig config) {
        this.plugin = plugin;
        this.tournamentManager = tournamentManager;
        this.lang = lang;
        this.guiSize = config.guiSize;
    }

    public void startUpdateTask(int intervalTicks) {
        updateTask = new GuiUpdateTask(openGuis).runTaskTimer(plugin, intervalTicks, intervalTicks);
    }

    public void open(Player player) {
        TournamentListGui gui = new TournamentListGui(player, tournamentManager, lang, guiSize);
        gui.build();
        openGuis.put(player.getName(), gui);
        player.openInventory(gui.getInventory());
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        TournamentListGui gui = openGuis.get(player.getName());
        if (gui == null) return;
        // Only clicks whose view shows this player's tracked list are handled; any other open
        // inventory passes through untouched.
        if (!event.getInventory().equals(gui.getInventory())) return;
        gui.handleClick(event);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Only closing the tracked list drops the entry; reopening the list first closes the old
        // one, which must not drop the new entry.
        if (!(event.getPlayer() instanceof Player player)) return;
        TournamentListGui gui = openGuis.get(player.getName());
        if (gui != null && event.getInventory().equals(gui.getInventory())) openGuis.remove(player.getName());
    }

    public void shutdown() {
        // updateTask stays null if startUpdateTask was never called.
        if (updateTask != null) updateTask.cancel();
        openGuis.clear();
    }
}
