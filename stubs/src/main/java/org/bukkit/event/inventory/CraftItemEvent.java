// Stand-in for the Paper API (org.bukkit.event.inventory.CraftItemEvent): a player takes a crafting result.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends Event {
    private final HumanEntity who;
    private final ItemStack result;

    public CraftItemEvent(HumanEntity who, ItemStack result) {
        this.who = who;
        this.result = result;
    }

    public HumanEntity getWhoClicked() { return who; }
    /** The item in the result slot. */
    public ItemStack getCurrentItem() { return result; }
}
