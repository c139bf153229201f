// Stand-in for the Paper API (org.bukkit.event.enchantment.EnchantItemEvent): a player enchants an item.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EnchantItemEvent extends Event {
    private final Player enchanter;

    public EnchantItemEvent(Player enchanter) { this.enchanter = enchanter; }

    public Player getEnchanter() { return enchanter; }
}
