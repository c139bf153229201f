/*
 * Adds one point for each placed block, credited to the placing player under this objective's id,
 * with no filter on block type or location.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.Plugin;

public class BlockPlaceObjective extends AbstractInternalObjective {

    public BlockPlaceObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "block_place"; }
    @Override public String getDisplayName() { return "Block Place"; }

    /**
     * MONITOR with ignoreCancelled runs after other listeners and skips placements any of them
     * cancelled, so only placements that happen score.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getPlayer().getUniqueId(), getId(), 1L);
    }
}
