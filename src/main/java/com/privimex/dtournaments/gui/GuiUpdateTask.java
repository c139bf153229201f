/*
 * A Bukkit timer task that rebuilds every tracked tournament list on each run, reading the map
 * that GuiManager keeps up to date.
 */
package com.privimex.dtournaments.gui;

import java.util.Map;

import org.bukkit.scheduler.BukkitRunnable;

public class GuiUpdateTask extends BukkitRunnable {

    private final Map<String, TournamentListGui> openGuis;

    public GuiUpdateTask(Map<String, TournamentListGui> openGuis) {
        this.openGuis = openGuis;
    }

    @Override
    public void run() {
        for (TournamentListGui gui : openGuis.values()) {
            gui.refresh();
        }
    }
}
