/*
 * Marks a chest as the reward command editor and carries the tournament id and place it edits.
 */
package com.privimex.dtournaments.gui.rewards;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public record RewardsCommandEditorHolder(String tournamentId, int place) implements InventoryHolder {
    @Override public Inventory getInventory() { return null; }
}
