/*
 * Scores one point per broken block for each active tournament of this objective, unless
 * CoreProtect reports that the block was placed by a player. The main config and the CoreProtect
 * hook are fetched once per event. The check is then decided per tournament, so tournaments can
 * differ on whether player-placed blocks count.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.config.MainConfig;
import com.privimex.dtournaments.integration.CoreProtectHook;
import com.privimex.dtournaments.objective.AbstractInternalObjective;
import com.privimex.dtournaments.tournament.Tournament;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;

public class BlockBreakObjective extends AbstractInternalObjective {

    public BlockBreakObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "block_break"; }
    @Override public String getDisplayName() { return "Block Break"; }

    /**
     * Blocks CoreProtect logged as placed by a player within the lookup time don't score where the
     * check is on: the tournament's core-protect.enabled, else the global flag.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        MainConfig cfg = DTournaments.getInstance().getConfigManager().get();
        CoreProtectHook coreProtect = DTournaments.getInstance().getIntegrationManager().getCoreProtect();
        for (Tournament t : getActiveTournaments()) {
            // A null value means the tournament leaves it unset and falls back to
            // cfg.coreProtectEnabled; for example, null with the global flag off scores every
            // break.
            Boolean check = t.getConfig().getCoreProtectEnabled();
            // With no hook, the check is skipped and every break scores; the costly lookup runs
            // last, only when the hook exists and the check is on.
            if (coreProtect != null && (check != null ? check : cfg.coreProtectEnabled)
                    && coreProtect.wasPlayerPlaced(event.getBlock(), cfg.coreProtectLookupTime)) continue;
            DTournaments.getInstance().getTournamentManager()
                    .incrementScore(event.getPlayer().getUniqueId(), t, 1L);
        }
    }
}
