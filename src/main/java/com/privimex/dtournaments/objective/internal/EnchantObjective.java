/*
 * Scores one point per enchanting-table enchantment for the enchanting player, however many
 * enchantments or levels it applies.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.plugin.Plugin;

public class EnchantObjective extends AbstractInternalObjective {

    public EnchantObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "enchant"; }
    @Override public String getDisplayName() { return "Items Enchanted"; }

    /**
     * Runs at MONITOR and ignores cancelled events, so enchantments blocked by another listener
     * don't count.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEnchant(EnchantItemEvent event) {
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getEnchanter().getUniqueId(), getId(), 1L);
    }
}
