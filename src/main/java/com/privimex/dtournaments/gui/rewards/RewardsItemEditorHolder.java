/*
 * Marks the reward item editor chest and carries the tournament and place its grid saves to.
 */
package com.privimex.dtournaments.gui.rewards;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public record RewardsItemEditorHolder(String tournamentId, int place) implements InventoryHolder {
    @Override public Inventory getInventory() { return null; }
}
