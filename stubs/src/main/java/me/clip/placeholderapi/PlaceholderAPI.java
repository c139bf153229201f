// Stand-in for PlaceholderAPI (me.clip.placeholderapi.PlaceholderAPI): the plug-in, which keeps the registered
// expansions, and setPlaceholders.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI extends JavaPlugin {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    /** Registered expansions by identifier. */
    public final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    /** The text with each %identifier_params% an expansion answers filled; the others stay as they are. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        PlaceholderAPI papi = (PlaceholderAPI) Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return PLACEHOLDER.matcher(text).replaceAll(m -> {
            PlaceholderExpansion expansion = papi.expansions.get(m.group(1));
            String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
            return Matcher.quoteReplacement(value == null ? m.group() : value);
        });
    }
}
