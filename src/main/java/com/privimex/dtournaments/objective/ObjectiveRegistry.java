/*
 * Builds and holds the id-to-objective map that the rest of the plugin looks objectives up in.
 * registerDefaults runs in two phases: it adds every built-in objective, then adds integrations
 * only for other plugins the server has enabled, and logs a count after each phase. Every addition
 * goes through register, which drops objectives that report themselves unavailable. Insertion
 * order is kept, so getAll lists the built-ins first and then the externals, each in the order
 * written here.
 */
package com.privimex.dtournaments.objective;

import com.privimex.dtournaments.objective.external.auraskills.AuraSkillsObjective;
import com.privimex.dtournaments.objective.external.crazycrates.CrazyCratesObjective;
import com.privimex.dtournaments.objective.external.jobsreborn.JobsRebornObjective;
import com.privimex.dtournaments.objective.external.mcmmo.McMMOObjective;
import com.privimex.dtournaments.objective.external.mythicmobs.MythicMobsObjective;
import com.privimex.dtournaments.objective.internal.BlockBreakObjective;
import com.privimex.dtournaments.objective.internal.BlockPlaceObjective;
import com.privimex.dtournaments.objective.internal.BreedObjective;
import com.privimex.dtournaments.objective.internal.CraftObjective;
import com.privimex.dtournaments.objective.internal.DamageDealtObjective;
import com.privimex.dtournaments.objective.internal.DistanceObjective;
import com.privimex.dtournaments.objective.internal.EnchantObjective;
import com.privimex.dtournaments.objective.internal.FishObjective;
import com.privimex.dtournaments.objective.internal.ItemPickupObjective;
import com.privimex.dtournaments.objective.internal.JumpObjective;
import com.privimex.dtournaments.objective.internal.KillBossObjective;
import com.privimex.dtournaments.objective.internal.LevelUpObjective;
import com.privimex.dtournaments.objective.internal.MobKillObjective;
import com.privimex.dtournaments.objective.internal.PlayerKillObjective;
import com.privimex.dtournaments.objective.internal.ShootObjective;
import com.privimex.dtournaments.objective.internal.SneakObjective;
import com.privimex.dtournaments.objective.internal.TameObjective;
import com.privimex.dtournaments.objective.internal.VillagerTradeObjective;
import com.privimex.dtournaments.objective.internal.XpGainObjective;
import com.privimex.dtournaments.util.LogUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Central registry for all tournament objectives.
 * Registers built-in objectives in a deterministic order, then registers
 * external objectives for any supported plugin that is enabled on the server.
 */
public class ObjectiveRegistry {

    /**
     * Keyed by getId(). A later objective with the same id replaces the earlier one but keeps the
     * original position in iteration order.
     */
    private final Map<String, TournamentObjective> registry = new LinkedHashMap<>();
    private final Plugin plugin;

    public ObjectiveRegistry(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Registers all built-in objectives then any external ones whose plugin is enabled. */
    public void registerDefaults() {
        // Phase 1 — built-in
        register(new BlockBreakObjective(plugin));
        register(new BlockPlaceObjective(plugin));
        register(new MobKillObjective(plugin));
        register(new PlayerKillObjective(plugin));
        register(new KillBossObjective(plugin));
        register(new DamageDealtObjective(plugin));
        register(new JumpObjective(plugin));
        register(new DistanceObjective(plugin));
        register(new SneakObjective(plugin));
        register(new ShootObjective(plugin));
        register(new FishObjective(plugin));
        register(new CraftObjective(plugin));
        register(new EnchantObjective(plugin));
        register(new TameObjective(plugin));
        register(new BreedObjective(plugin));
        register(new VillagerTradeObjective(plugin));
        register(new ItemPickupObjective(plugin));
        register(new XpGainObjective(plugin));
        register(new LevelUpObjective(plugin));
        // Counted from the map rather than from the calls above, so skipped unavailable objectives
        // or duplicate ids lower this number.
        int builtIn = registry.size();
        LogUtil.info("Registered " + builtIn + " built-in objectives.");

        // Phase 2 — external (by enabled plugin)
        registerExternals();
        int total = registry.size();
        // Logs only if phase 2 added entries. For example, 19 entries after phase 1 plus two
        // enabled integrations give a total of 21 and a logged count of 2.
        if (total > builtIn) {
            LogUtil.info("Registered " + (total - builtIn) + " external objective(s).");
        }
    }

    /** Only instantiate objectives for plugins actually enabled on the server. */
    private void registerExternals() {
        // Each plugin is checked before its objective is constructed, so an integration class is
        // never instantiated when its plugin is disabled. The objective's own isAvailable repeats
        // the same check when register runs.
        if (Bukkit.getPluginManager().isPluginEnabled("mcMMO"))
            register(new McMMOObjective(plugin));
        if (Bukkit.getPluginManager().isPluginEnabled("Jobs"))
            register(new JobsRebornObjective(plugin));
        if (Bukkit.getPluginManager().isPluginEnabled("MythicMobs"))
            register(new MythicMobsObjective(plugin));
        if (Bukkit.getPluginManager().isPluginEnabled("AuraSkills"))
            register(new AuraSkillsObjective(plugin));
        if (Bukkit.getPluginManager().isPluginEnabled("CrazyCrates"))
            register(new CrazyCratesObjective(plugin));
    }

    /** Registers an objective only if it reports itself as available. */
    public void register(TournamentObjective objective) {
        // Unavailable objectives are logged and left out of the map, so get returns empty for
        // their ids.
        if (!objective.isAvailable()) {
            LogUtil.info("Skipping unavailable objective: " + objective.getId());
            return;
        }
        registry.put(objective.getId(), objective);
    }

    public Optional<TournamentObjective> get(String id) {
        // An unknown id yields an empty Optional rather than null.
        return Optional.ofNullable(registry.get(id));
    }

    public Collection<TournamentObjective> getAll() {
        // Returns a read-only view over the live map values. Callers cannot modify the registry
        // through it, but they will see objectives registered after the call.
        return Collections.unmodifiableCollection(registry.values());
    }
}
