// Stand-in for the Paper API (org.bukkit.configuration.file.YamlConfiguration): a configuration read from and
// written to YAML through SnakeYAML; ItemStacks are kept as maps with a `==` key.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import standin.Host;

public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration when the file is missing; a broken file is reported and read as empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException | RuntimeException e) {
            Host.current().print("[SEVERE] Cannot load " + file + ": " + e.getMessage());
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // A parse error propagates and a top level that is not a map gives an empty configuration
        // silently; Paper logs both instead.
        if (read(new Yaml().load(reader)) instanceof Map<?, ?> map) map.forEach((k, v) -> config.set((String) k, v));
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(write(this)));
    }

    private static Object read(Object value) {
        // Any map with a `==` key becomes an ItemStack whatever class it names, while Paper picks
        // the class by that key.
        if (value instanceof Map<?, ?> map && map.containsKey("==")) return ItemStack.deserialize(map);
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> result = new LinkedHashMap<>();
            map.forEach((k, v) -> result.put(String.valueOf(k), read(v)));
            return result;
        }
        if (value instanceof List<?> list) return list.stream().map(YamlConfiguration::read).toList();
        return value;
    }

    private static Object write(Object value) {
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> result = new LinkedHashMap<>();
            section.getKeys(false).forEach(k -> result.put(k, write(section.get(k))));
            return result;
        }
        if (value instanceof ItemStack item) return item.serialize();
        if (value instanceof List<?> list) return list.stream().map(YamlConfiguration::write).toList();
        return value;
    }
}
