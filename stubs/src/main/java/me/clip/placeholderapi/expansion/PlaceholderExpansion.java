// Stand-in for PlaceholderAPI (me.clip.placeholderapi.expansion.PlaceholderExpansion): fills %identifier_params%.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public abstract boolean persist();

    /** The value of %identifier_params%, or null to leave the placeholder as it is. */
    public abstract String onRequest(OfflinePlayer player, String params);

    /** Adds this expansion to the running PlaceholderAPI (replacing one of the same identifier). */
    public void register() {
        ((PlaceholderAPI) Bukkit.getPluginManager().getPlugin("PlaceholderAPI")).expansions.put(getIdentifier(), this);
    }
}
