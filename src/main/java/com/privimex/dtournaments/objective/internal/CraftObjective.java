/*
 * Adds crafted item counts to the clicking player's score for this objective, using the result
 * stack's amount as the increment instead of a flat point.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.plugin.Plugin;

public class CraftObjective extends AbstractInternalObjective {

    public CraftObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "craft"; }
    @Override public String getDisplayName() { return "Items Crafted"; }

    /** Scores the amount in the result slot, e.g. 4 for a plank recipe. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        // The score key is the UUID of whoever clicked the result slot.
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getWhoClicked().getUniqueId(), getId(), event.getCurrentItem().getAmount());
    }
}
