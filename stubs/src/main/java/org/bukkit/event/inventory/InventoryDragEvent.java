// Stand-in for the Paper API (org.bukkit.event.inventory.InventoryDragEvent): items dragged over raw slots of a view.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends InventoryEvent implements Cancellable {
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots) {
        super(view);
        this.rawSlots = rawSlots;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public Set<Integer> getRawSlots() { return rawSlots; }
}
