/*
 * Adds the size of each picked-up stack to the picking player's score, so picking up 16 arrows at
 * once gives 16 points.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.plugin.Plugin;

public class ItemPickupObjective extends AbstractInternalObjective {

    public ItemPickupObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "item_pickup"; }
    @Override public String getDisplayName() { return "Items Picked Up"; }

    /** Scores the stack amount picked up. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        // Mobs and other non-player entities also fire this event and are filtered out here.
        if (!(event.getEntity() instanceof Player player)) return;
        // The amount is read from the item entity's stack at the moment the event fires.
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(player.getUniqueId(), getId(), event.getItem().getItemStack().getAmount());
    }
}
