// Stand-in for the Paper API (org.bukkit.inventory.meta.ItemMeta): an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

/**
 * A plain class holding only a display name and lore here; in Paper, ItemMeta is an interface
 * carrying far more item data.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;

    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name; }
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lore) { this.lore = lore == null ? null : List.copyOf(lore); }

    @Override public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore);
    }

    @Override public int hashCode() { return Objects.hash(displayName, lore); }
}
