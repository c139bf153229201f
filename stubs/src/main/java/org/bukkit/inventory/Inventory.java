// Stand-in for the Paper API (org.bukkit.inventory.Inventory): slots of items, with a holder and a title.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;

public class Inventory {
    final Component title;
    private final InventoryHolder holder;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void clear() { Arrays.fill(items, null); }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    /** Tops up similar stacks, then fills empty slots, 64 to a stack; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i].clone();
            int rest = stack.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && rest > 0; slot++) {
                    ItemStack have = items[slot];
                    if (pass == 0 ? have == null || !have.isSimilar(stack) : have != null) continue;
                    if (have == null) {
                        have = items[slot] = stack.clone();
                        have.setAmount(0);
                    }
                    // Every material stacks to 64 here, where Paper caps each stack at the
                    // material's own maximum, such as 16 for ender pearls or 1 for tools.
                    int moved = Math.min(rest, 64 - have.getAmount());
                    have.setAmount(have.getAmount() + moved);
                    rest -= moved;
                }
            }
            if (rest > 0) {
                stack.setAmount(rest);
                left.put(i, stack);
            }
        }
        return left;
    }
}
