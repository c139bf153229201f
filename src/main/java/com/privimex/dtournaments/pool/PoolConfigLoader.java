/*
 * Reads every .yml file in the plugin's pools folder into a PoolConfig, keyed by file name without
 * .yml, and serves them by id. load must run before getAll or get return anything. Each call
 * clears the map first, so a deleted file drops out on reload. A file that throws while parsing is
 * logged and skipped, and the other pools still load. Missing keys fall back to defaults: the id
 * as display name, RANDOM mode, a disabled schedule and -1 for upcoming minutes.
 */
package com.privimex.dtournaments.pool;

import com.privimex.dtournaments.schedule.ScheduleType;
import com.privimex.dtournaments.schedule.TournamentSchedule;
import com.privimex.dtournaments.util.LogUtil;

import java.io.File;
import java.time.DayOfWeek;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class PoolConfigLoader {

    private final Plugin plugin;
    /**
     * Keeps entries in the order listFiles returned the files, which is the order getAll iterates
     * them.
     */
    private final Map<String, PoolConfig> loaded = new LinkedHashMap<>();

    public PoolConfigLoader(Plugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        loaded.clear();
        File folder = new File(plugin.getDataFolder(), "pools");
        // On first run the folder is created and the bundled example pool is copied in, so that
        // pool is loaded by the loop below.
        if (!folder.exists()) {
            folder.mkdirs();
            plugin.saveResource("pools/example.yml", false);
        }

        File[] files = folder.listFiles((d, name) -> name.endsWith(".yml"));
        // listFiles returns null when the path is not a readable directory, and nothing is loaded
        // then.
        if (files == null) return;

        for (File f : files) {
            String id = f.getName().replace(".yml", "");
            try {
                YamlConfiguration cfg = YamlConfiguration.loadConfiguration(f);
                PoolConfig config = parse(id, cfg);
                loaded.put(id, config);
                LogUtil.info("Loaded pool config: " + id
                        + " (" + config.getMembers().size() + " members, " + config.getMode() + ")");
            } catch (Exception e) {
                LogUtil.severe("Failed to load pool config '" + id + "': " + e.getMessage());
            }
        }
    }

    private PoolConfig parse(String id, YamlConfiguration cfg) {
        String displayName = cfg.getString("display-name", id);

        PoolMode mode;
        try {
            // Mode is matched without regard to case, so rotation gives ROTATION, while an unknown
            // value falls back to RANDOM with a warning.
            mode = PoolMode.valueOf(cfg.getString("mode", "RANDOM").toUpperCase());
        } catch (IllegalArgumentException e) {
            LogUtil.warn("Pool '" + id + "': unknown mode '" + cfg.getString("mode") + "', defaulting to RANDOM.");
            mode = PoolMode.RANDOM;
        }

        List<String> members = cfg.getStringList("members");
        // An empty member list only produces a warning, and the pool still loads.
        if (members.isEmpty()) {
            LogUtil.warn("Pool '" + id + "' has no members defined.");
        }

        TournamentSchedule schedule = parseSchedule(cfg.getConfigurationSection("schedule"));
        int upcomingShowMinutes = cfg.getInt("upcoming-show-minutes", -1);

        return new PoolConfig(id, displayName, mode, members, schedule, upcomingShowMinutes);
    }

    private TournamentSchedule parseSchedule(ConfigurationSection sec) {
        // A missing section or enabled: false gives a disabled schedule filled with placeholder
        // values: DAILY at 00:00, interval 1, day-of-month 1.
        if (sec == null || !sec.getBoolean("enabled", false)) {
            return new TournamentSchedule(false, ScheduleType.DAILY, 0, 0, 1, null, 1, null);
        }

        // Unlike mode, an unknown type throws here, and load then skips the whole pool file.
        ScheduleType type = ScheduleType.valueOf(sec.getString("type", "DAILY").toUpperCase());

        String timeStr = sec.getString("time", "00:00");
        String[] parts = timeStr.substring(timeStr.lastIndexOf(' ') + 1).split(":");
        // "18:30" gives hour 18, minute 30, and so does a SPECIFIC "2026-12-24 18:30"; a
        // non-numeric part throws and rejects the file. Range is not checked.
        int hour = parts.length > 0 ? Integer.parseInt(parts[0]) : 0;
        int minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;

        DayOfWeek dayOfWeek = null;
        String dayStr = sec.getString("day");
        if (dayStr != null) {
            // An unrecognised day name is ignored and leaves dayOfWeek null.
            try { dayOfWeek = DayOfWeek.valueOf(dayStr.toUpperCase()); } catch (Exception ignored) {}
        }

        int interval = sec.getInt("interval", 1);
        int dayOfMonth = sec.getInt("day-of-month", 1);

        // Only a SPECIFIC schedule keeps the full time string, including any date part, and other
        // types pass null.
        return new TournamentSchedule(true, type, hour, minute, interval, dayOfWeek, dayOfMonth,
                type == ScheduleType.SPECIFIC ? timeStr : null);
    }

    public Map<String, PoolConfig> getAll() {
        // Read-only view over the live map, so a later load shows through a view taken earlier.
        return Collections.unmodifiableMap(loaded);
    }

    public Optional<PoolConfig> get(String id) {
        return Optional.ofNullable(loaded.get(id));
    }
}
