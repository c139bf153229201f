/*
 * Approximates distance travelled as the number of block boundaries a player crosses, adding one
 * point each time a move event lands in a different block.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;

public class DistanceObjective extends AbstractInternalObjective {

    public DistanceObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "distance"; }
    @Override public String getDisplayName() { return "Distance Travelled"; }

    /** One point per block entered; moves within a block and head turns do not count. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        // Without this check, every position or rotation update would add a point.
        if (!event.hasChangedBlock()) return;
        // A move that crosses into a new block scores one point even when it is diagonal.
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getPlayer().getUniqueId(), getId(), 1L);
    }
}
