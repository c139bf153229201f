/*
 * Builds one TournamentConfig per .yml file in the plugin's tournaments folder and keeps them in a
 * map keyed by file name. load must run before get or getAll return anything. It clears the map,
 * parses each file with parse and parseSchedule, and logs and skips any file whose parsing throws.
 * Other code reads the results through the read-only getAll view or the Optional from get.
 */
package com.privimex.dtournaments.config;

import com.privimex.dtournaments.reward.RewardEntry;
import com.privimex.dtournaments.schedule.ScheduleType;
import com.privimex.dtournaments.schedule.TournamentSchedule;
import com.privimex.dtournaments.tournament.ParticipationMode;
import com.privimex.dtournaments.tournament.TournamentConfig;
import com.privimex.dtournaments.tournament.TournamentType;
import com.privimex.dtournaments.util.LogUtil;

import java.io.File;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class TournamentConfigLoader {

    private final Plugin plugin;
    /**
     * Keeps insertion order, so getAll iterates in the order listFiles returned the files.
     */
    private final Map<String, TournamentConfig> loaded = new LinkedHashMap<>();

    public TournamentConfigLoader(Plugin plugin) {
        this.plugin = plugin;
    }

    // ── Load ─────────────────────────────────────────────────────────────────

    public void load() {
        loaded.clear();
        // The example file is copied only when the folder itself is missing; an existing empty
        // folder stays empty.
        File folder = new File(plugin.getDataFolder(), "tournaments");
        if (!folder.exists()) {
            folder.mkdirs();
            plugin.saveResource("tournaments/example.yml", false);
        }
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        // listFiles returns null when the path is not a readable directory, and the map then stays
        // empty.
        if (files == null) return;

        for (File file : files) {
            // replace removes every ".yml" in the name, so "pvp.yml" gives id "pvp" and
            // "a.yml.yml" gives "a".
            String id = file.getName().replace(".yml", "");
            // Each file is parsed in its own try, so one broken file, such as an unknown type
            // value making valueOf throw, leaves the others loaded.
            try {
                TournamentConfig config = parse(id, YamlConfiguration.loadConfiguration(file));
                loaded.put(id, config);
                LogUtil.info("Loaded tournament config: " + id);
            } catch (Exception e) {
                LogUtil.severe("Failed to load tournament config '" + id + "': " + e.getMessage());
            }
        }
    }

    private TournamentConfig parse(String id, YamlConfiguration cfg) {
        // Type and participation are uppercased before valueOf, so "regular" matches REGULAR; a
        // name with no matching constant throws and the file is skipped.
        TournamentType type = TournamentType.valueOf(cfg.getString("type", "REGULAR").toUpperCase());
        ParticipationMode mode = ParticipationMode.valueOf(
                cfg.getString("participation", "AUTO").toUpperCase());

        // Objective options
        Map<String, Object> objectiveOptions = new HashMap<>();
        ConfigurationSection optSection = cfg.getConfigurationSection("objective-options");
        if (optSection != null) {
            // Only the top level of objective-options is copied; a nested section is stored as
            // whatever Bukkit returns for that key.
            for (String key : optSection.getKeys(false)) {
                objectiveOptions.put(key, optSection.get(key));
            }
        }

        // Schedule
        TournamentSchedule schedule = parseSchedule(cfg.getConfigurationSection("schedule"));

        // Rewards
        List<RewardEntry> rewards = new ArrayList<>();
        List<?> rewardList = cfg.getList("rewards", Collections.emptyList());
        for (Object obj : rewardList) {
            // Entries that are not maps are ignored; a missing or non-numeric place defaults to 1,
            // and a commands value that is not a list gives no commands.
            if (obj instanceof Map<?, ?> map) {
                Object placeObj = map.get("place");
                int place = placeObj instanceof Number n ? n.intValue() : 1;
                Object cmdsObj = map.get("commands");
                List<String> commands = cmdsObj instanceof List<?> list
                        ? (List<String>) list
                        : Collections.emptyList();
                rewards.add(new RewardEntry(place, commands));
            }
        }

        // Keys that mirror main config settings default here to -1 or an empty string rather than
        // the main config defaults. core-protect.enabled is passed as null when absent, since
        // getBoolean alone would give false.
        return new TournamentConfig.Builder()
                .id(id)
                .displayName(cfg.getString("display-name", id))
                .description(cfg.getString("description", ""))
                .type(type)
                .objectiveId(cfg.getString("objective", ""))
                .objectiveOptions(objectiveOptions)
                .durationSeconds(cfg.getLong("duration", 3600L))
                .challengeGoal(cfg.getLong("challenge.goal", 100L))
                .challengeMaxCompleters(cfg.getInt("challenge.max-completers", 1))
                .participationMode(mode)
                .worldsBlacklist(cfg.getStringList("worlds-blacklist"))
                .permission(cfg.getString("permission", ""))
                .entryFee(cfg.getDouble("entry-fee", 0.0))
                .schedule(schedule)
                .rewards(rewards)
                .actionsOnJoin(cfg.getStringList("actions.on-join"))
                .actionsOnStart(cfg.getStringList("actions.on-start"))
                .actionsOnEnd(cfg.getStringList("actions.on-end"))
                .minPlayers(cfg.getInt("min-players", -1))
                .bossBarColor(cfg.getString("notifications.boss-bar.color", "").toUpperCase())
                .bossBarOverlay(cfg.getString("notifications.boss-bar.overlay", "").toUpperCase())
                .bossBarStartDuration(cfg.getInt("notifications.boss-bar.start-duration", -1))
                .upcomingShowMinutes(cfg.getInt("upcoming-show-minutes", -1))
                .coreProtectEnabled(cfg.contains("core-protect.enabled")
                        ? cfg.getBoolean("core-protect.enabled") : null)
                .build();
    }

    private TournamentSchedule parseSchedule(ConfigurationSection section) {
        // A missing or disabled schedule section yields a disabled schedule with fixed default
        // fields, so the builder never receives a null schedule.
        if (section == null || !section.getBoolean("enabled", false)) {
            return new TournamentSchedule(false, ScheduleType.DAILY, 0, 0,
                    1, null, 1, null);
        }
        ScheduleType type = ScheduleType.valueOf(
                section.getString("type", "DAILY").toUpperCase());
        String time = section.getString("time", "00:00");
        // "18:30", like a SPECIFIC "2026-12-24 18:30", gives hour 18 and minute 30. A non-numeric
        // part throws, and parse lets that reach load, which skips the file.
        String[] parts = time.substring(time.lastIndexOf(' ') + 1).split(":");
        int hour = parts.length > 0 ? Integer.parseInt(parts[0]) : 0;
        int minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;

        DayOfWeek dayOfWeek = null;
        String day = section.getString("day");
        if (day != null) {
            // An unrecognised day name leaves dayOfWeek null instead of failing the file.
            try { dayOfWeek = DayOfWeek.valueOf(day.toUpperCase()); } catch (Exception ignored) {}
        }

        int interval = section.getInt("interval", 1);
        int dayOfMonth = section.getInt("day-of-month", 1);
        // The full time string is kept only for SPECIFIC, where it carries the date as well as the
        // clock time; other types pass null.
        String specific = section.getString("time");

        return new TournamentSchedule(true, type, hour, minute, interval, dayOfWeek, dayOfMonth,
                type == ScheduleType.SPECIFIC ? specific : null);
    }

    // ── Accessors ────────────────────────────────────────────────────────────

    public Map<String, TournamentConfig> getAll() {
        // A read-only view of the live map, so it reflects later load calls rather than being a
        // snapshot.
        return Collections.unmodifiableMap(loaded);
    }

    /**
     * Lookup is exact on the file-name id, so "PvP" does not find "pvp"; an unknown id gives an
     * empty Optional.
     */
    public Optional<TournamentConfig> get(String id) {
        return Optional.ofNullable(loaded.get(id));
    }
}
