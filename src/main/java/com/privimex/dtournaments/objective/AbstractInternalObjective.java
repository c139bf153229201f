/*
 * Shares one event listener across every tournament that uses an objective. The listener is
 * registered with the server when the first tournament activates and unregistered when the last
 * one deactivates. Subclass handlers loop over the active set to score each tournament.
 */
package com.privimex.dtournaments.objective;

import com.privimex.dtournaments.tournament.Tournament;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * Base for objectives backed by a tournament-agnostic Listener.
 * Handles register/unregister automatically based on active tournament count.
 */
public abstract class AbstractInternalObjective implements TournamentObjective, Listener {

    protected final Plugin plugin;
    /**
     * Backed by a ConcurrentHashMap, so handlers can iterate it while tournaments are added or
     * removed without a ConcurrentModificationException.
     */
    private final Set<Tournament> activeTournaments =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    protected AbstractInternalObjective(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean isAvailable() { return true; }

    @Override
    public void onActivate(Tournament t) {
        // The emptiness check happens before the add, so activating a second or an already-tracked
        // tournament never registers the listener twice.
        boolean wasEmpty = activeTournaments.isEmpty();
        activeTournaments.add(t);
        if (wasEmpty) {
            plugin.getServer().getPluginManager().registerEvents(this, plugin);
        }
    }

    @Override
    public void onDeactivate(Tournament t) {
        activeTournaments.remove(t);
        if (activeTournaments.isEmpty()) {
            HandlerList.unregisterAll(this);
        }
    }

    protected Set<Tournament> getActiveTournaments() {
        return activeTournaments;
    }
}
