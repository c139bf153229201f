// Stand-in for Vault's economy API (net.milkbowl.vault.economy.EconomyResponse): whether a transaction went through.
package net.milkbowl.vault.economy;

public record EconomyResponse(boolean transactionSuccess) {}
