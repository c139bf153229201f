// Stand-in for the Paper API (org.bukkit.entity.Item): a dropped item stack on the ground.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/**
 * Unlike Paper's Item, this is not an Entity and holds only its stack.
 */
public class Item {
    private final ItemStack stack;

    public Item(ItemStack stack) { this.stack = stack; }

    public ItemStack getItemStack() { return stack; }
}
