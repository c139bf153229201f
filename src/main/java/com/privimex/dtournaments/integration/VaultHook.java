package com.privimex.dtournaments.integration;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Entry fees through Vault's economy. Without an economy no fee is charged: has is always true,
 * withdraw does nothing and format still formats.
 */
public class VaultHook {

    private Economy economy; // null if unavailable

    /**
     * Returns false when Vault or an economy provider is missing. Every other method then takes
     * its no-economy path.
     */
    public boolean setup() {
        // Checked first so the Vault classes are never touched when Vault is not installed.
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (rsp != null) economy = rsp.getProvider();
        return economy != null;
    }

    public boolean isAvailable() {
        return economy != null;
    }

    public boolean has(Player player, double amount) {
        // Without an economy this is always true, so the fee check passes.
        return economy == null || economy.has(player, amount);
    }

    public void withdraw(Player player, double amount) {
        if (economy != null) economy.withdrawPlayer(player, amount);
    }

    public String format(double amount) {
        // Without an economy, two decimals in the default locale are used: 12.5 becomes "12.50",
        // or "12,50" where the comma is the decimal separator.
        return economy != null ? economy.format(amount) : String.format("%.2f", amount);
    }
}
