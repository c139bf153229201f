/*
 * Runs timed tournaments: starts runs from configs, keeps them in memory, feeds score increments
 * into them, and ends them with rewards, broadcasts and database records. Each started run is
 * keyed by a fresh random UUID in the active map, and its scheduled end task sits under the same
 * key in endTasks. endTournament removes both, so a run ends once whether the timer, a challenge
 * completion or a command triggers it. Score updates arrive by objective ID or by run, count only
 * for participants who are online and outside blacklisted worlds, and may send rank-change
 * notices. Database work runs in async scheduler tasks, and player-facing follow-up is handed back
 * to the main thread with runTask; a repeating async flush and shutdown both write current scores.
 */
package com.privimex.dtournaments.tournament;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.database.DatabaseManager;
import com.privimex.dtournaments.integration.VaultHook;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.notification.NotificationManager;
import com.privimex.dtournaments.objective.ObjectiveRegistry;
import com.privimex.dtournaments.objective.TournamentObjective;
import com.privimex.dtournaments.pool.PoolConfig;
import com.privimex.dtournaments.util.ColorUtil;
import com.privimex.dtournaments.util.LogUtil;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class TournamentManager implements Listener {

    private final Plugin plugin;
    private final DatabaseManager db;
    private final ObjectiveRegistry objectiveRegistry;
    /**
     * Running tournaments keyed by the per-run UUID made in startTournamentInternal, not by config
     * ID; a concurrent map because the async flush task iterates it while other calls add and
     * remove runs.
     */
    private final Map<UUID, Tournament> active = new ConcurrentHashMap<>();
    /**
     * Pending end timers under the same keys as active; endTournament removes and cancels the
     * entry for its run.
     */
    private final Map<UUID, BukkitTask> endTasks = new ConcurrentHashMap<>();
    /**
     * Null until startFlushTask runs, which is why shutdown checks it before cancelling.
     */
    private BukkitTask flushTask;

    public TournamentManager(Plugin plugin, DatabaseManager db, ObjectiveRegistry objectiveRegistry) {
        this.plugin    = plugin;
        this.db        = db;
        this.objectiveRegistry = objectiveRegistry;
    }

    /**
     * Fires every 600 ticks, about 30 seconds at the server's 20 ticks per second, with the first
     * flush after the same delay.
     */
    public void startFlushTask() {
        this.flushTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::flushScoresToDb,
            600L, 600L);
    }

    // ── Start ─────────────────────────────────────────────────────────────

    public Optional<Tournament> startTournament(TournamentConfig config) {
        // Uses the config's own ID as the pre-join key, the same key preJoin stores entries under.
        return startTournamentInternal(config, false, config.getId());
    }

    public Optional<Tournament> startTournament(TournamentConfig config, boolean force) {
        return startTournamentInternal(config, force, config.getId());
    }

    /** Starts a tournament, loading pre-joins under {@code preJoinKey} instead of the config ID. */
    public Optional<Tournament> startTournament(TournamentConfig config, String preJoinKey) {
        // preJoinPool stores entries under "pool:" plus the pool ID, so that string is the key
        // that brings pool pre-joiners in.
        return startTournamentInternal(config, false, preJoinKey);
    }

    /**
     * Returns empty with nothing registered when the objective ID is unknown or too few players
     * are online; otherwise it registers the run, enrolls players, schedules the end and fires
     * start actions.
     */
    private Optional<Tournament> startTournamentInternal(TournamentConfig config, boolean force, String preJoinKey) {
        Optional<TournamentObjective> objectiveOpt = objectiveRegistry.get(config.getObjectiveId());

        if (objectiveOpt.isEmpty()) {
            LogUtil.warn("Cannot start tournament '" + config.getId() + "': unknown objective '" + config.getObjectiveId() + "'");
            return Optional.empty();
        }

        // Min-player check (skipped when forced)
        if (!force) {
            // A negative per-config minimum falls back to the global setting, and a result of 0 or
            // 1 disables the check. Example: minPlayers -1, global 3 and 2 players online give
            // required 3, so the run is skipped and everyone online is told why.
            int required = config.getMinPlayers() >= 0
                ? config.getMinPlayers()
                : DTournaments.getInstance().getConfigManager().get().globalMinPlayers;
            if (required > 1) {
                int online = Bukkit.getOnlinePlayers().size();
                if (online < required) {
                    LogUtil.info("Tournament '" + config.getId() + "' skipped - need "
                        + required + " players, have " + online + ".");
                    String msg = DTournaments.getInstance().getLangManager().getRaw(
                        MessageKey.NOT_ENOUGH_PLAYERS,
                        Placeholder.of("name",     config.getDisplayName()),
                        Placeholder.of("required", String.valueOf(required)),
                        Placeholder.of("current",  String.valueOf(online)));
                    for (Player p : Bukkit.getOnlinePlayers())
                        p.sendMessage(ColorUtil.parse(msg));
                    return Optional.empty();
                }
            }
        }

        // The random run ID, separate from the config ID, lets active and endTasks address this
        // one run.
        UUID id  = UUID.randomUUID();
        long now = System.currentTimeMillis();
        Tournament tournament = new Tournament(id, config, now);

        // Auto-join online players
        if (config.getParticipationMode() == ParticipationMode.AUTO) {
            // Only players online now and holding the config's permission are enrolled; players
            // who connect later are handled in onPlayerJoin.
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (canParticipate(player, config)) join(tournament, player.getUniqueId());
            }
        } else if (config.getParticipationMode() == ParticipationMode.MANUAL) {
            // Load pre-joiners under the given key
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                // Runs off the main thread; the list is read and then cleared, so each stored
                // pre-join is used by one start only.
                try {
                    List<UUID> preJoiners = db.getPreJoins(preJoinKey);
                    db.clearPreJoins(preJoinKey);
                    if (!preJoiners.isEmpty()) {
                        // Processing is handed back to the main thread because it looks up online
                        // players and withdraws entry fees.
                        Bukkit.getScheduler().runTask(plugin, () -> processPreJoiners(tournament, config, preJoiners));
                    }
                } catch (SQLException e) {
                    LogUtil.severe("Failed to load pre-joiners for '" + config.getId() + "': " + e.getMessage());
                }
            });
        }

        // From here the run is reachable through incrementScore and the getters, before the
        // objective's onActivate hook runs.
        active.put(id, tournament);
        objectiveOpt.get().onActivate(tournament);

        // Async DB record
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // Saved with state ACTIVE; endTournament later updates the state for the same
                // tournament ID.
                db.saveTournamentRecord(id, config.getId(), now, tournament.getEndsAt(), TournamentState.ACTIVE.name());
            } catch (SQLException e) { LogUtil.severe("Failed to save tournament record: " + e.getMessage()); }
        });

        // Seconds to server ticks at 20 per second, so a 600-second run ends 12000 ticks later;
        // the long literal keeps the product in long arithmetic.
        long ticksUntilEnd = config.getDurationSeconds() * 20L;
        BukkitTask endTask = Bukkit.getScheduler().runTaskLater(plugin, () -> endTournament(id), ticksUntilEnd);
        endTasks.put(id, endTask);

        NotificationManager notif = DTournaments.getInstance().getNotificationManager();
        if (notif != null && DTournaments.getInstance().getConfigManager().get().broadcastStart)
            notif.announceTournamentStart(tournament);
        // Start actions get no player name, so any {player} in them stays as written.
        runActions(config.getActionsOnStart(), null);

        LogUtil.info("Tournament started: " + config.getDisplayName());
        return Optional.of(tournament);
    }

    // ── End ───────────────────────────────────────────────────────────────

    public void endTournament(UUID tournamentId) {
        // Removing first makes ending idempotent: a second call, such as the timer firing after a
        // challenge already ended the run, finds nothing and returns.
        Tournament tournament = active.remove(tournamentId);
        if (tournament == null) return;

        // Cancelling stops the timer from firing later when the run ended early through a
        // challenge or a command.
        BukkitTask task = endTasks.remove(tournamentId);
        if (task != null) task.cancel();

        // The state is ENDED before the objective's deactivate hook runs and before rewards are
        // handed out.
        tournament.setState(TournamentState.ENDED);
        objectiveRegistry.get(tournament.getConfig().getObjectiveId())
            .ifPresent(obj -> obj.onDeactivate(tournament));

        // Standings come from recorded scores, and every participant holds one from joining, so
        // scores of zero are left out: participants who never scored get no place. They are sorted
        // highest first. Equal scores keep whatever order the stream gives, so the winner among
        // tied players is not fixed.
        List<Map.Entry<UUID, Long>> standings = tournament.getRawScores().entrySet().stream()
            .map(e -> Map.entry(e.getKey(), e.getValue().sum()))
            .filter(e -> e.getValue() > 0)
            .sorted(Map.Entry.<UUID, Long>comparingByValue().reversed())
            .toList();

        // Example: raw scores A=5, B=0, C=9 give standings [C=9, A=5], so C is the winner with 9
        // and B has no entry.
        TournamentResult result = new TournamentResult(tournamentId, tournament.getConfig().getId(), System.currentTimeMillis(), standings);
        // Rewards, end actions and the announcement run on the calling thread, before the async
        // persistence below is scheduled.
        DTournaments.getInstance().getRewardManager().distributeRewards(result, tournament.getConfig());
        runActions(tournament.getConfig().getActionsOnEnd(), null);

        NotificationManager notif = DTournaments.getInstance().getNotificationManager();
        if (notif != null && DTournaments.getInstance().getConfigManager().get().broadcastEnd)
            notif.announceTournamentEnd(tournament, result.getWinner(), result.getWinnerScore());

        // Only standings rows are written, so zero-score participants get no final score or stats
        // update here; won is true only for the entry whose UUID matches the winner.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                db.updateTournamentState(tournamentId, TournamentState.ENDED.name(), result.getEndedAt());
                for (Map.Entry<UUID, Long> entry : standings) {
                    db.upsertPlayerScore(tournamentId, entry.getKey(), entry.getValue(), tournament.getStartedAt());
                    boolean won = entry.getKey().equals(result.getWinner());
                    db.incrementPlayerStats(entry.getKey(), won, entry.getValue());
                }
            } catch (SQLException e) { LogUtil.severe("Failed to persist tournament end data: " + e.getMessage()); }
        });

        LogUtil.info("Tournament ended: " + tournament.getConfig().getDisplayName());
    }

    // ── Score ─────────────────────────────────────────────────────────────

    public long incrementScore(UUID playerId, String objectiveId, long delta) {
        // Returns the total from whichever matching run last counted the player in the map's
        // iteration order, or 0 when none did; one action can add score in every run that shares
        // the objective.
        long lastTotal = 0L;
        for (Tournament t : active.values()) {
            if (!t.getConfig().getObjectiveId().equals(objectiveId)) continue;
            Long newTotal = incrementScore(playerId, t, delta);
            if (newTotal != null) lastTotal = newTotal;
        }
        return lastTotal;
    }

    /**
     * Scores one run, for objectives that check each run's own options. Returns the player's new
     * total there, or null when the run does not count the player.
     */
    public Long incrementScore(UUID playerId, Tournament t, long delta) {
        // An ended run, a non-participant, or a player who is offline or in a blacklisted world
        // each return null without changing any score.
        if (!t.isActive()) return null;
        if (!t.getParticipants().contains(playerId)) return null;
        if (isWorldBlacklisted(playerId, t.getConfig())) return null;

        long newTotal = t.addScore(playerId, delta);

        // markCompleted is placed after the goal check so it only runs for players who reach
        // the goal. Ending is triggered only on the completion that reaches the maximum number
        // of completers. The end is deferred to the next tick so a caller's loop over the runs
        // does not see the map change while it iterates.
        if (t.getConfig().getType() == TournamentType.CHALLENGE
                && newTotal >= t.getConfig().getChallengeGoal()
                && t.markCompleted(playerId)
                && t.getCompleters() >= t.getConfig().getChallengeMaxCompleters()) {
            // Example: with goal 100 and max completers 3, the player whose completion brings the
            // completer count to 3 schedules the end.
            Bukkit.getScheduler().runTask(plugin, () -> endTournament(t.getId()));
        }

        NotificationManager notif = DTournaments.getInstance().getNotificationManager();
        if (notif != null) {
            // The rank is recomputed from all recorded scores on each increment and compared with
            // the value swapRank returns, so a notice is sent only when the placement differs and
            // the player is online.
            int newRank  = computeRank(t, playerId);
            int prevRank = t.swapRank(playerId, newRank);
            if (prevRank != newRank) {
                Player p = Bukkit.getPlayer(playerId);
                if (p != null) notif.notifyRankChange(p, t.getConfig().getDisplayName(), newRank);
            }
        }
        return newTotal;
    }

    // ── Participants ──────────────────────────────────────────────────────

    public boolean addParticipant(UUID playerId, UUID tournamentId) {
        // False for unknown or ended runs; true even when the player was already in, because join
        // ignores duplicates.
        Tournament t = active.get(tournamentId);
        if (t == null || !t.isActive()) return false;
        join(t, playerId);
        return true;
    }

    public boolean removeParticipant(UUID playerId, UUID tournamentId) {
        Tournament t = active.get(tournamentId);
        if (t == null || !t.isActive()) return false;
        // Unlike joining, no actions run when a player is removed.
        t.removeParticipant(playerId);
        return true;
    }

    /**
     * Stores a pre-join for the given config under its own ID.
     */
    public void preJoin(Player player, String configId) {
        // Unknown config IDs are ignored and the player gets no message.
        TournamentConfig config = DTournaments.getInstance()
            .getTournamentConfigLoader().getAll().get(configId);
        if (config == null) return;

        // Permission is checked before the async write, so a denied player never reaches the
        // database.
        String perm = config.getPermission();
        if (perm != null && !perm.isBlank() && !player.hasPermission(perm)) {
            DTournaments.getInstance().getLangManager()
                .send(player, MessageKey.JOIN_NO_PERMISSION, Placeholder.of("permission", perm));
            return;
        }

        UUID playerUuid = player.getUniqueId();

        // Reading the list before adding keeps duplicates out of the store; the reply goes back
        // through runTask on the main thread.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                List<UUID> existing = db.getPreJoins(configId);
                boolean already = existing.contains(playerUuid);
                if (!already) db.addPreJoin(configId, playerUuid);
                Bukkit.getScheduler().runTask(plugin, () -> {
                    LanguageManager lang = DTournaments.getInstance().getLangManager();
                    if (already) {
                        lang.send(player, MessageKey.PREJOIN_ALREADY, Placeholder.of("name", config.getDisplayName()));
                    } else {
                        lang.send(player, MessageKey.PREJOIN_SUCCESS, Placeholder.of("name", config.getDisplayName()));
                    }
                });
            } catch (SQLException e) {
                LogUtil.severe("Pre-join DB error for " + playerUuid + ": " + e.getMessage());
            }
        });
    }

    /**
     * Stores a pre-join entry for a pool of tournaments.
     * The entry is keyed by {@code pool:<poolId>}.
     */
    public void preJoinPool(Player player, String poolId) {
        // Unknown pool IDs are ignored silently; unlike preJoin, this method does no permission
        // check.
        PoolConfig pool = DTournaments.getInstance().getPoolConfigLoader()
            .get(poolId).orElse(null);
        if (pool == null) return;

        // The "pool:" prefix keeps pool entries apart from entries stored under a plain config ID.
        String preJoinKey = "pool:" + poolId;
        UUID playerUuid   = player.getUniqueId();

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                List<UUID> existing = db.getPreJoins(preJoinKey);
                boolean already = existing.contains(playerUuid);
                if (!already) db.addPreJoin(preJoinKey, playerUuid);
                Bukkit.getScheduler().runTask(plugin, () -> {
                    LanguageManager lang = DTournaments.getInstance().getLangManager();
                    if (already) {
                        lang.send(player, MessageKey.PREJOIN_ALREADY, Placeholder.of("name", pool.getDisplayName()));
                    } else {
                        lang.send(player, MessageKey.PREJOIN_SUCCESS, Placeholder.of("name", pool.getDisplayName()));
                    }
                });
            } catch (SQLException e) {
                LogUtil.severe("Pool pre-join DB error for " + playerUuid + ": " + e.getMessage());
            }
        });
    }

    /**
     * Called after the stored pre-joins were cleared, so players who are now offline, or who
     * cannot pay, lose their pre-join without a message.
     */
    private void processPreJoiners(Tournament tournament, TournamentConfig config, List<UUID> preJoiners) {
        VaultHook vault = DTournaments.getInstance().getIntegrationManager().getVault();
        LanguageManager lang = DTournaments.getInstance().getLangManager();
        double fee = config.getEntryFee();
        for (UUID uuid : preJoiners) {
            Player p = Bukkit.getPlayer(uuid);
            if (p == null) continue;
            // A fee is charged only when it is positive and the economy hook is available; without
            // the hook, players join for free. Example: a fee of 50 skips a player with balance
            // 40, and a player with 60 pays 50 and joins.
            if (fee > 0 && vault.isAvailable()) {
                if (!vault.has(p, fee)) continue;
                vault.withdraw(p, fee);
                lang.send(p, MessageKey.JOIN_FEE_CHARGED, Placeholder.of("amount", vault.format(fee)));
            }
            // join skips anyone already enrolled, but JOIN_SUCCESS is still sent to them.
            join(tournament, uuid);
            lang.send(p, MessageKey.JOIN_SUCCESS, Placeholder.of("name", config.getDisplayName()));
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Players who join mid-tournament are added to AUTO tournaments; the notifyJoin setting
        // controls only the message.
        for (Tournament t : active.values()) {
            if (!t.isActive()) continue;
            if (t.getConfig().getParticipationMode() != ParticipationMode.AUTO) continue;
            if (!canParticipate(player, t.getConfig())) continue;
            join(t, player.getUniqueId());
            if (!DTournaments.getInstance().getConfigManager().get().notifyJoin) continue;
            String msg = DTournaments.getInstance().getLangManager().getRaw(
                MessageKey.TOURNAMENT_IN_PROGRESS,
                Placeholder.of("name", t.getConfig().getDisplayName()));
            player.sendMessage(ColorUtil.parse(msg));
        }
        NotificationManager notif = DTournaments.getInstance().getNotificationManager();
        // Called for every joining player, whether or not any run enrolled them above.
        if (notif != null) notif.showAllBossBars(player);
    }

    // ── Getters ───────────────────────────────────────────────────────────

    public List<Tournament> getActiveTournamentsSortedByExpiry() {
        // Leaves out runs whose state is no longer active and lists the soonest-ending run first;
        // toList gives an unmodifiable list.
        return active.values().stream().filter(Tournament::isActive).sorted(Comparator.comparingLong(Tournament::getEndsAt)).toList();
    }

    public Collection<Tournament> getActiveTournaments() {
        // Read-only but live: the view reflects runs added or ended after it is returned.
        return Collections.unmodifiableCollection(active.values());
    }

    public Optional<Tournament> getTournament(UUID id) {
        return Optional.ofNullable(active.get(id));
    }

    public boolean isActive(String configId) {
        // Checks only whether a run of this config is in the map, not the run's state.
        return active.values().stream().anyMatch(t -> t.getConfig().getId().equals(configId));
    }

    public boolean isAnyActive(List<String> configIds) {
        return configIds.stream().anyMatch(this::isActive);
    }

    /**
     * Ends only the first matching run in map order, right away rather than on the next tick.
     */
    public boolean stopTournamentByConfigId(String configId) {
        for (Tournament t : active.values()) {
            if (t.getConfig().getId().equals(configId)) { endTournament(t.getId()); return true; }
        }
        return false;
    }

    public void flushNow() {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, this::flushScoresToDb);
    }

    /**
     * Clears scores of only the first matching run; that run keeps going.
     */
    public boolean clearTournament(String configId) {
        for (Tournament t : active.values()) {
            if (t.getConfig().getId().equals(configId)) { t.clearAllScores(); return true; }
        }
        return false;
    }

    public boolean clearPlayerInTournament(UUID playerUuid, String configId) {
        for (Tournament t : active.values()) {
            if (t.getConfig().getId().equals(configId)) { t.clearPlayerScore(playerUuid); return true; }
        }
        return false;
    }

    /**
     * Skips the permission and run-state checks that addParticipant and the auto-join paths apply.
     */
    public boolean forceJoinTournament(UUID playerUuid, String configId) {
        for (Tournament t : active.values()) {
            if (t.getConfig().getId().equals(configId)) { join(t, playerUuid); return true; }
        }
        return false;
    }

    /**
     * Enrolls every online player into the first matching run; join still fires on-join actions
     * once per newcomer.
     */
    public boolean forceJoinAll(String configId) {
        for (Tournament t : active.values()) {
            if (t.getConfig().getId().equals(configId)) {
                for (Player p : Bukkit.getOnlinePlayers()) join(t, p.getUniqueId());
                return true;
            }
        }
        return false;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    public void shutdown() {
        // Cancelling the end timers leaves runs in active without ending them, so shutdown hands
        // out no rewards and writes no end records; the final flush runs directly on the calling
        // thread.
        if (flushTask != null) flushTask.cancel();
        endTasks.values().forEach(BukkitTask::cancel);
        flushScoresToDb();
    }

    /**
     * Writes each participant's current score under the run's ID; a failed write is logged and the
     * loop moves on to the next player.
     */
    private void flushScoresToDb() {
        for (Tournament t : active.values()) {
            for (UUID playerId : t.getParticipants()) {
                long score = t.getScore(playerId);
                try { db.upsertPlayerScore(t.getId(), playerId, score, t.getStartedAt()); }
                catch (SQLException e) { LogUtil.severe("Score flush failed for " + playerId + ": " + e.getMessage()); }
            }
        }
    }

    /**
     * Unlike the end standings, zero scores count here. Example: A=7, B=0, C=7, D=3 puts D third
     * after A and C in either order, and a player missing from the score map gets size + 1, here
     * 5.
     */
    private int computeRank(Tournament t, UUID playerId) {
        List<Map.Entry<UUID, Long>> sorted = t.getRawScores().entrySet().stream()
            .map(e -> Map.entry(e.getKey(), e.getValue().sum()))
            .sorted(Map.Entry.<UUID, Long>comparingByValue().reversed()).toList();
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).getKey().equals(playerId)) return i + 1;
        }
        return sorted.size() + 1;
    }

    /** Adds a player to the run; a newcomer gets the tournament's on-join actions. */
    private void join(Tournament t, UUID playerId) {
        // The duplicate check makes joining idempotent, so on-join actions fire once per player
        // per run.
        if (t.getParticipants().contains(playerId)) return;
        t.addParticipant(playerId);
        // The name comes from the offline player record; if it is null, runActions leaves {player}
        // unreplaced.
        runActions(t.getConfig().getActionsOnJoin(), Bukkit.getOfflinePlayer(playerId).getName());
    }

    /** Runs each action as a console command, {player} filled when a player is given. */
    private void runActions(List<String> actions, String playerName) {
        for (String cmd : actions)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                playerName == null ? cmd : cmd.replace("{player}", playerName));
    }

    /**
     * A null or blank permission lets anyone take part.
     */
    private boolean canParticipate(Player player, TournamentConfig config) {
        String perm = config.getPermission();
        return perm == null || perm.isBlank() || player.hasPermission(perm);
    }

    private boolean isWorldBlacklisted(UUID playerId, TournamentConfig config) {
        Player player = Bukkit.getPlayer(playerId);
        // An offline player counts as blacklisted, so increments for players who are not online
        // are dropped.
        if (player == null) return true;
        List<String> blacklist = config.getWorldsBlacklist();
        // Worlds match by exact name, and a null list blocks no world.
        return blacklist != null && blacklist.contains(player.getWorld().getName());
    }
}
