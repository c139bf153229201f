package com.privimex.dtournaments.gui;

import com.privimex.dtournaments.util.ItemBuilder;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Shorthand for a GUI item with a MiniMessage name and lore.
 */
public final class GuiItem {

    private GuiItem() {}

    /**
     * The lore lines keep the list's order.
     */
    public static ItemStack of(Material material, String name, List<String> lore) {
        return new ItemBuilder(material).name(name).lore(lore.toArray(String[]::new)).build();
    }
}
