// Stand-in for the Paper API (org.bukkit.event.inventory.InventoryClickEvent): a click on a raw slot of a view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final boolean right;

    public InventoryClickEvent(InventoryView view, int rawSlot, boolean right) {
        super(view);
        this.rawSlot = rawSlot;
        this.right = right;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public int getRawSlot() { return rawSlot; }
    public boolean isRightClick() { return right; }

    /** Raw slots past the top inventory are the player's inventory, slot 0 first. */
    public Inventory getClickedInventory() {
        // Paper gives null for a click outside the window and puts hotbar slots 0-8 after the
        // other 27. This stub does neither.
        return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getPlayer().getInventory();
    }

    public int getSlot() {
        return rawSlot < view.getTopInventory().getSize() ? rawSlot : rawSlot - view.getTopInventory().getSize();
    }

    public ItemStack getCurrentItem() { return getClickedInventory().getItem(getSlot()); }
}
