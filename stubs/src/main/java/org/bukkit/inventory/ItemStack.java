// Stand-in for the Paper API (org.bukkit.inventory.ItemStack): a stack of a material with a name and lore;
// it is kept in YAML as a map with a `==` type key.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /** A copy: changes count once given back with setItemMeta. */
    public ItemMeta getItemMeta() { return meta.clone(); }
    public void setItemMeta(ItemMeta meta) { this.meta = meta.clone(); }

    public boolean isSimilar(ItemStack other) { return other != null && type == other.type && meta.equals(other.meta); }

    @Override public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta;
        return copy;
    }

    /**
     * Always writes the amount and puts name and lore at the top level as MiniMessage strings;
     * Paper adds a data version, leaves out an amount of 1 and nests the meta under its own key.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "org.bukkit.inventory.ItemStack");
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta.displayName() != null) map.put("name", MiniMessage.miniMessage().serialize(meta.displayName()));
        if (meta.lore() != null) {
            map.put("lore", meta.lore().stream().map(MiniMessage.miniMessage()::serialize).toList());
        }
        return map;
    }

    public static ItemStack deserialize(Map<?, ?> map) {
        // A missing amount fails here, where Paper defaults it to 1.
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
        if (map.get("name") instanceof String name) item.meta.displayName(MiniMessage.miniMessage().deserialize(name));
        if (map.get("lore") instanceof List<?> lore) {
            item.meta.lore(lore.stream().map(line -> MiniMessage.miniMessage().deserialize((String) line)).toList());
        }
        return item;
    }
}
