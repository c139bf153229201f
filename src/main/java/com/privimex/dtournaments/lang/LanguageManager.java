package com.privimex.dtournaments.lang;

import com.privimex.dtournaments.util.ColorUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Message texts from lang/<code>.yml in the data folder. Keys the file lacks fall back to the
 * bundled en_us file, which is also used until a language has been loaded.
 */
public class LanguageManager {

    private final Plugin plugin;
    private final YamlConfiguration defaults;
    private YamlConfiguration messages;

    public LanguageManager(Plugin plugin) {
        this.plugin = plugin;
        // The jar must contain lang/en_us.yml; construction fails without it.
        this.defaults = YamlConfiguration.loadConfiguration(
                new InputStreamReader(plugin.getResource("lang/en_us.yml"), StandardCharsets.UTF_8));
        this.messages = defaults;
    }

    /**
     * Copies the bundled file for the code when there is one and the data folder lacks it. Returns
     * false, keeping the current messages, when no file exists for the code.
     */
    public boolean load(String code) {
        String path = "lang/" + code + ".yml";
        File file = new File(plugin.getDataFolder(), path);
        // With false, saveResource never overwrites a file already in the data folder.
        if (!file.exists() && plugin.getResource(path) != null) plugin.saveResource(path, false);
        if (!file.exists()) return false;
        // Replaces the whole message set. Keys this file lacks are still read from en_us through
        // text().
        messages = YamlConfiguration.loadConfiguration(file);
        return true;
    }

    /**
     * The message text with {prefix} and each {key} filled in, still as MiniMessage.
     */
    public String getRaw(MessageKey key, Placeholder... placeholders) {
        // {prefix} is filled before the caller's placeholders. A placeholder whose value contains
        // {prefix} therefore keeps that text unchanged.
        String raw = text(key.getKey()).replace("{prefix}", text(MessageKey.PREFIX.getKey()));
        for (Placeholder p : placeholders) {
            // Applied in order, so a later key can match text an earlier value inserted. A {key}
            // with no matching placeholder stays in the text as written.
            raw = raw.replace("{" + p.key() + "}", p.value());
        }
        return raw;
    }

    public Component get(MessageKey key, Placeholder... placeholders) {
        return ColorUtil.parse(getRaw(key, placeholders));
    }

    public void send(Player player, MessageKey key, Placeholder... placeholders) {
        player.sendMessage(get(key, placeholders));
    }

    private String text(String key) {
        // A key missing from both files yields an empty message.
        return messages.getString(key, defaults.getString(key, ""));
    }
}
