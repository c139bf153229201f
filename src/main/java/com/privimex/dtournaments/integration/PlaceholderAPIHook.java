/*
 * Answers each placeholder request by routing on the parameter string: "active_count" and the
 * "active_" forms read the first tournament in the list from getActiveTournamentsSortedByExpiry,
 * "alltime_" forms read a per-player stats cache, and every other string is matched against
 * configured tournament ids. Rankings and top-N values are computed fresh on each request by
 * summing each player's raw scores and sorting them in descending order. The three concurrent maps
 * are shared between the request thread and the asynchronous database task, which fills statsCache
 * and cacheTime and then clears the player's loadingStats flag.
 */
package com.privimex.dtournaments.integration;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.database.DatabaseManager;
import com.privimex.dtournaments.tournament.Tournament;
import com.privimex.dtournaments.tournament.TournamentConfig;
import com.privimex.dtournaments.tournament.TournamentManager;
import com.privimex.dtournaments.util.LogUtil;
import com.privimex.dtournaments.util.TimeUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion. Provides all %dtournaments_*% placeholders.
 * Registered by IntegrationManager when PlaceholderAPI is enabled.
 */
public class PlaceholderAPIHook extends PlaceholderExpansion {

    /** Cache for all-time stats, refreshed every 5 minutes. */
    private static final long CACHE_TTL_MS = 5 * 60 * 1000L;

    // UUID → [wins, participations, score]
    private final ConcurrentHashMap<UUID, long[]> statsCache = new ConcurrentHashMap<>();
    // UUID → load time
    private final ConcurrentHashMap<UUID, Long> cacheTime = new ConcurrentHashMap<>();
    // UUIDs currently being loaded (prevents duplicate async loads)
    private final ConcurrentHashMap<UUID, Boolean> loadingStats = new ConcurrentHashMap<>();

    /**
     * PlaceholderAPI strips this identifier and the following underscore, so
     * %dtournaments_active_name% reaches onRequest with params "active_name".
     */
    @Override
    public @NotNull String getIdentifier() { return "dtournaments"; }

    @Override
    public @NotNull String getAuthor() { return "example-author"; }

    @Override
    public @NotNull String getVersion() { return DTournaments.getInstance().getDescription().getVersion(); }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist() { return true; }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        TournamentManager tm = DTournaments.getInstance().getTournamentManager();
        // The exact "active_count" check must come before the "active_" prefix test; otherwise
        // "active_count" would be treated as sub "count", which resolves to null.
        List<Tournament> active = tm.getActiveTournamentsSortedByExpiry();
        // Without a player (a server-wide display) only the player's own values are missing.
        UUID uuid = player != null ? player.getUniqueId() : null;

        // ── active_count ────────────────────────────────────────────────────
        if (params.equals("active_count")) {
            return String.valueOf(active.size());
        }

        // ── active_* (alias for the "primary" active tournament) ────────────
        if (params.startsWith("active_")) {
            // With no active tournament, primary is null, and resolveActive falls back to
            // placeholder answers.
            Tournament primary = active.isEmpty() ? null : active.get(0);
            String sub = params.substring("active_".length());
            return resolveActive(player, uuid, sub, primary);
        }

        // ── alltime_* ───────────────────────────────────────────────────────
        if (params.startsWith("alltime_")) {
            // A request without a player cannot have all-time stats, so it returns "-" without
            // touching the cache.
            return uuid == null ? "-" : resolveAlltime(uuid, params.substring("alltime_".length()));
        }

        // ── Per-tournament-specific placeholders ────────────────────────────
        return resolveById(player, uuid, params, active);
    }

    // ── Resolvers ──────────────────────────────────────────────────────────────

    private String resolveActive(OfflinePlayer player, UUID uuid, String sub, Tournament t) {
        // Known subs give "-" (or "no" for is_participating) so displays stay readable when
        // nothing is running; unknown non-top subs give null, as they do when a tournament exists.
        if (t == null) {
            return switch (sub) {
                case "name", "type", "time_remaining", "time_remaining_seconds",
                     "participants", "player_score", "player_rank" -> "-";
                case "is_participating" -> "no";
                default -> sub.startsWith("top") ? "-" : null;
            };
        }
        return switch (sub) {
            case "name"           -> t.getConfig().getDisplayName();
            case "type"           -> t.getConfig().getType().name();
            case "time_remaining" -> TimeUtil.format(TimeUtil.remainingSeconds(t.getEndsAt()));
            // Clamped at 0 so a tournament past its end time never shows a negative count; the
            // formatted time_remaining form is passed through unclamped.
            case "time_remaining_seconds" -> String.valueOf(Math.max(0, TimeUtil.remainingSeconds(t.getEndsAt())));
            case "participants"   -> String.valueOf(t.getParticipants().size());
            case "player_score"   -> uuid == null ? "-" : String.valueOf(t.getScore(uuid));
            // A null uuid matches no ranked entry, so computeRank returns "-".
            case "player_rank"    -> String.valueOf(computeRank(t, uuid));
            case "is_participating" -> uuid != null && t.getParticipants().contains(uuid) ? "yes" : "no";
            default -> resolveActiveTop(sub, t);
        };
    }

    private String resolveActiveTop(String sub, Tournament t) {
        if (sub.startsWith("top")) {
            if (sub.endsWith("_name")) {
                // For "top3_name", parseNumber takes the text between "top" and "_name", which is
                // "3".
                int n = parseNumber(sub, "top", "_name");
                return getTopName(t, n);
            }
            if (sub.endsWith("_score")) {
                int n = parseNumber(sub, "top", "_score");
                return getTopScore(t, n);
            }
        }
        return null;
    }

    private String resolveAlltime(UUID uuid, String stat) {
        long[] cached = statsCache.get(uuid);
        Long ts       = cacheTime.get(uuid);
        // Data counts as fresh only when both maps have an entry and it was loaded less than
        // CACHE_TTL_MS (300000 ms) ago.
        boolean fresh = cached != null && ts != null && (System.currentTimeMillis() - ts) < CACHE_TTL_MS;

        if (!fresh) {
            // Kick off async load only once per UUID
            if (loadingStats.putIfAbsent(uuid, Boolean.TRUE) == null) {
                Bukkit.getScheduler().runTaskAsynchronously(DTournaments.getInstance(), () -> {
                    try {
                        DatabaseManager db = DTournaments.getInstance().getDatabaseManager();
                        long[] stats = db.getPlayerStats(uuid);
                        // The array is read by index below: 0 = wins, 1 = participations, 2 =
                        // score.
                        statsCache.put(uuid, stats);
                        cacheTime.put(uuid, System.currentTimeMillis());
                    } catch (SQLException e) {
                        LogUtil.severe("Failed to load stats for " + uuid + ": " + e.getMessage());
                    } finally {
                        // The flag is cleared even when the query fails, so the next request
                        // retries the load.
                        loadingStats.remove(uuid);
                    }
                });
            }
            // Return stale value (or "-" on first load) while async fetches
            if (cached == null) return "-";
        }

        // Reached with fresh data, or with stale data that is served while a reload runs in the
        // background.
        return switch (stat) {
            case "wins"           -> String.valueOf(cached[0]);
            case "participations" -> String.valueOf(cached[1]);
            case "score"          -> String.valueOf(cached[2]);
            default               -> null;
        };
    }

    private String resolveById(OfflinePlayer player, UUID uuid, String params, List<Tournament> active) {
        // is_active_<id>, name_<id>, type_<id>
        for (Map.Entry<String, TournamentConfig> cfgEntry
                : DTournaments.getInstance().getTournamentConfigLoader().getAll().entrySet()) {
            String id = cfgEntry.getKey();
            TournamentConfig cfg = cfgEntry.getValue();

            // These three forms are checked for every configured tournament, so they resolve
            // whether or not that tournament is active.
            if (params.equals("is_active_" + id)) {
                return DTournaments.getInstance().getTournamentManager().isActive(id) ? "true" : "false";
            }
            if (params.equals("name_" + id)) {
                return cfg.getDisplayName();
            }
            if (params.equals("type_" + id)) {
                return cfg.getType().name();
            }
        }

        // Per-active-tournament placeholders
        for (Tournament t : active) {
            // The per-tournament forms below are checked only for active tournaments; for an
            // inactive id they fall through to null.
            String id = t.getConfig().getId();

            if (params.equals("participants_" + id))
                return String.valueOf(t.getParticipants().size());

            if (params.equals("time_remaining_" + id))
                return TimeUtil.format(TimeUtil.remainingSeconds(t.getEndsAt()));

            if (params.equals("time_remaining_seconds_" + id))
                return String.valueOf(Math.max(0, TimeUtil.remainingSeconds(t.getEndsAt())));

            if (params.equals("player_score_" + id))
                return uuid == null ? "-" : String.valueOf(t.getScore(uuid));

            if (params.equals("player_rank_" + id))
                return String.valueOf(computeRank(t, uuid));

            if (params.equals("is_participating_" + id))
                return uuid != null && t.getParticipants().contains(uuid) ? "yes" : "no";

            // For "top2_name_abc" with id "abc", the suffix "_name_abc" is removed and "2" is
            // parsed.
            if (params.startsWith("top") && params.endsWith("_name_" + id)) {
                int n = parseNumber(params, "top", "_name_" + id);
                return getTopName(t, n);
            }
            if (params.startsWith("top") && params.endsWith("_score_" + id)) {
                int n = parseNumber(params, "top", "_score_" + id);
                return getTopScore(t, n);
            }
        }

        return null;
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private String getTopName(Tournament t, int n) {
        List<Map.Entry<UUID, Long>> sorted = getSorted(t);
        // An out-of-range position yields "-" here, whereas getTopScore yields "0" for the same
        // case.
        if (n < 1 || n > sorted.size()) return "-";
        // Name may be null for players the server has never seen
        String name = Bukkit.getOfflinePlayer(sorted.get(n - 1).getKey()).getName();
        return name != null ? name : "-";
    }

    private String getTopScore(Tournament t, int n) {
        List<Map.Entry<UUID, Long>> sorted = getSorted(t);
        if (n < 1 || n > sorted.size()) return "0";
        return String.valueOf(sorted.get(n - 1).getValue());
    }

    /**
     * Ranks are 1-based positions in the descending list, so tied scores still get distinct
     * consecutive ranks.
     */
    private String computeRank(Tournament t, UUID uuid) {
        List<Map.Entry<UUID, Long>> sorted = getSorted(t);
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).getKey().equals(uuid)) {
                return String.valueOf(i + 1);
            }
        }
        return "-";
    }

    private List<Map.Entry<UUID, Long>> getSorted(Tournament t) {
        // Each player's total is the sum() of their raw score value; the list is rebuilt and
        // re-sorted on every call.
        return t.getRawScores().entrySet().stream()
                .map(e -> Map.entry(e.getKey(), e.getValue().sum()))
                .sorted(Map.Entry.<UUID, Long>comparingByValue().reversed())
                .toList();
    }

    private int parseNumber(String params, String prefix, String suffix) {
        try {
            // "top_name" leaves an empty string between prefix and suffix, which fails to parse.
            return Integer.parseInt(params.substring(prefix.length(),
                    params.length() - suffix.length()));
        } catch (NumberFormatException e) {
            // Any unparsable position falls back to 1, the leader.
            return 1;
        }
    }
}
