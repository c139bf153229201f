// Stand-in for Vault's economy API (net.milkbowl.vault.economy.Economy): what dTournaments' VaultHook calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    boolean has(OfflinePlayer player, double amount);

    void withdrawPlayer(OfflinePlayer player, double amount);

    String format(double amount);
}
