/*
 * Counts completed merchant trades as one point each for the trading player, using Paper's
 * PlayerTradeEvent instead of watching inventory clicks.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import io.papermc.paper.event.player.PlayerTradeEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.Plugin;

public class VillagerTradeObjective extends AbstractInternalObjective {

    public VillagerTradeObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "villager_trade"; }
    @Override public String getDisplayName() { return "Villager Trades"; }

    /**
     * Handled at MONITOR and skipped when cancelled, so only trades that go through score.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTrade(PlayerTradeEvent event) {
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getPlayer().getUniqueId(), getId(), 1L);
    }
}
