/*
 * Marks the place-list chest and carries the tournament whose places it lists and opens.
 */
package com.privimex.dtournaments.gui.rewards;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public record RewardsPositionHolder(String tournamentId) implements InventoryHolder {
    @Override public Inventory getInventory() { return null; }
}
