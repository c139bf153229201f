/*
 * Stores each tournament's reward items and commands in rewards/<tournamentId>.yml, under
 * places.<n>.items and places.<n>.commands. Every read loads the file afresh, or uses an empty
 * config when the file is absent. Every write loads, changes and saves the file, so nothing is
 * cached between calls. The setters remove a place once it is empty, and the places section once
 * no place is left. A failed save is logged and not thrown, so callers cannot tell it failed.
 */
package com.privimex.dtournaments.reward;

import com.privimex.dtournaments.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class RewardItemStorage {

    private final File folder;

    public RewardItemStorage(Plugin plugin) {
        this.folder = new File(plugin.getDataFolder(), "rewards");
        // The folder is created at construction so that later saves have a directory to write
        // into.
        folder.mkdirs();
    }

    // ---- Item rewards ----

    public List<ItemStack> getItems(String tournamentId, int place) {
        YamlConfiguration yaml = load(tournamentId);
        // Only entries that load as ItemStack are kept. Anything else in the list is skipped, so
        // the count can be lower than the list in the file.
        List<?> raw = yaml.getList("places." + place + ".items");
        if (raw == null) return Collections.emptyList();
        List<ItemStack> items = new ArrayList<>();
        for (Object o : raw) {
            if (o instanceof ItemStack is) items.add(is);
        }
        return items;
    }

    public void setItems(String tournamentId, int place, List<ItemStack> items) {
        File f = fileFor(tournamentId);
        YamlConfiguration yaml = f.exists() ? YamlConfiguration.loadConfiguration(f) : new YamlConfiguration();
        // An empty list removes only the items; the place goes when no commands are left there.
        yaml.set("places." + place + ".items", items.isEmpty() ? null : items);
        ConfigurationSection placeSection = yaml.getConfigurationSection("places." + place);
        if (placeSection != null && placeSection.getKeys(false).isEmpty()) {
            yaml.set("places." + place, null);
        }
        ConfigurationSection placesSection = yaml.getConfigurationSection("places");
        // When the emptied place was the last one, the places key is removed as well.
        if (placesSection != null && placesSection.getKeys(false).isEmpty()) {
            yaml.set("places", null);
        }
        save(yaml, f, tournamentId);
    }

    /**
     * Reads the same keys as getAllDefinedPlaces, so a place that holds only commands also appears
     * here.
     */
    public Set<Integer> getDefinedPlaces(String tournamentId) {
        YamlConfiguration yaml = load(tournamentId);
        ConfigurationSection section = yaml.getConfigurationSection("places");
        if (section == null) return Collections.emptySet();
        Set<Integer> places = new TreeSet<>();
        for (String key : section.getKeys(false)) {
            // Keys that are not integers are skipped, and the TreeSet returns places in ascending
            // order.
            try { places.add(Integer.parseInt(key)); } catch (NumberFormatException ignored) {}
        }
        return places;
    }

    public int getItemCount(String tournamentId, int place) {
        return getItems(tournamentId, place).size();
    }

    // ---- Command rewards (stored alongside items) ----

    public List<String> getCommands(String tournamentId, int place) {
        YamlConfiguration yaml = load(tournamentId);
        Object raw = yaml.get("places." + place + ".commands");
        if (raw instanceof List<?> list) {
            @SuppressWarnings("unchecked")
            List<String> result = (List<String>) list;
            return result;
        }
        // A missing key, or a value that is not a list, gives an empty list.
        return Collections.emptyList();
    }

    public void setCommands(String tournamentId, int place, List<String> commands) {
        File f = fileFor(tournamentId);
        YamlConfiguration yaml = f.exists() ? YamlConfiguration.loadConfiguration(f) : new YamlConfiguration();
        // As in setItems, an empty list removes the key instead of saving an empty list. The place
        // and places sections are then removed in the same way when they are left empty.
        yaml.set("places." + place + ".commands", commands.isEmpty() ? null : commands);

        ConfigurationSection placeSection = yaml.getConfigurationSection("places." + place);
        if (placeSection != null && placeSection.getKeys(false).isEmpty()) {
            yaml.set("places." + place, null);
        }
        ConfigurationSection placesSection = yaml.getConfigurationSection("places");
        if (placesSection != null && placesSection.getKeys(false).isEmpty()) {
            yaml.set("places", null);
        }
        save(yaml, f, tournamentId);
    }

    /** Returns all places that have either items or commands stored. */
    public Set<Integer> getAllDefinedPlaces(String tournamentId) {
        YamlConfiguration yaml = load(tournamentId);
        ConfigurationSection section = yaml.getConfigurationSection("places");
        if (section == null) return Collections.emptySet();
        Set<Integer> places = new TreeSet<>();
        for (String key : section.getKeys(false)) {
            try { places.add(Integer.parseInt(key)); } catch (NumberFormatException ignored) {}
        }
        return places;
    }

    public int getCommandCount(String tournamentId, int place) {
        return getCommands(tournamentId, place).size();
    }

    private YamlConfiguration load(String tournamentId) {
        // A missing file reads as empty, so the getters return empty results for a tournament that
        // has no stored rewards.
        File f = fileFor(tournamentId);
        return f.exists() ? YamlConfiguration.loadConfiguration(f) : new YamlConfiguration();
    }

    private void save(YamlConfiguration yaml, File dest, String tournamentId) {
        try {
            yaml.save(dest);
        } catch (IOException e) {
            LogUtil.severe("Failed to save item rewards for '" + tournamentId + "': " + e.getMessage());
        }
    }

    private File fileFor(String tournamentId) {
        return new File(folder, tournamentId + ".yml");
    }
}
