// Stand-in for the Paper API (org.bukkit.inventory.InventoryHolder): what owns an inventory (the GUI markers).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
