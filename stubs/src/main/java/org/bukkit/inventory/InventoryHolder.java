// Stand-in for the Paper API (org.bukkit.inventory.InventoryHolder): what owns an inventory (the plug-in's GUI markers).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
