// Stand-in for the Vault plug-in (net.milkbowl.vault.Vault): an in-memory economy (balances start at 0), which it
// registers as the Economy service on enable.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy {
    /** Balances by player UUID (the console's `money` line sets them). */
    public final Map<UUID, Double> balances = new HashMap<>();

    @Override public void onEnable() {
        getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal);
    }

    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }

    /** Takes the amount only when the balance covers it. */
    @Override public void withdrawPlayer(OfflinePlayer player, double amount) {
        if (has(player, amount)) balances.put(player.getUniqueId(), getBalance(player) - amount);
    }

    @Override public String format(double amount) { return String.format("$%.2f", amount); }
}
