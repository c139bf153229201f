/*
 * Marks the tournament selection chest; the screen needs no context, so the record has no fields.
 */
package com.privimex.dtournaments.gui.rewards;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public record RewardsTournamentSelectHolder() implements InventoryHolder {
    @Override public Inventory getInventory() { return null; }
}
