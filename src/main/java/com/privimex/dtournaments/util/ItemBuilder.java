/*
 * Wraps an ItemStack and its ItemMeta so name and lore calls can be chained, then writes the meta
 * back to the stack in build.
 */
package com.privimex.dtournaments.util;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds a GUI item whose name and lore lines are MiniMessage text.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        // The meta is fetched once and edited in place; changes stay off the item until build
        // runs.
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(String name) {
        meta.displayName(ColorUtil.parse(name));
        return this;
    }

    public ItemBuilder lore(String... lines) {
        // Each call replaces all existing lore.
        meta.lore(Arrays.stream(lines).map(ColorUtil::parse).toList());
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
