/*
 * Renders one player's tournament list into an inventory and turns clicks on it into join, leave
 * and pre-join actions. build fills slots from zero upward with active tournaments, then upcoming
 * tournaments, then upcoming pools, and stops when the inventory is full. It also records in three
 * slot maps which slots can be clicked and what each one points to. handleClick reads those maps,
 * so they are only valid for the contents of the latest build; joining or leaving rebuilds at
 * once, and refresh lets a periodic caller rebuild too.
 */
package com.privimex.dtournaments.gui;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.integration.VaultHook;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.pool.PoolConfig;
import com.privimex.dtournaments.pool.PoolConfigLoader;
import com.privimex.dtournaments.schedule.SchedulerManager;
import com.privimex.dtournaments.tournament.ParticipationMode;
import com.privimex.dtournaments.tournament.Tournament;
import com.privimex.dtournaments.tournament.TournamentConfig;
import com.privimex.dtournaments.tournament.TournamentManager;
import com.privimex.dtournaments.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TournamentListGui {

    private final Player player;
    private final Inventory inventory;
    private final TournamentManager tournamentManager;
    private final LanguageManager lang;

    /**
     * Slot-to-target maps for clicks; each slot is written at most once per build, so a slot
     * appears in at most one of the three maps, and upcoming entries are recorded only when a
     * click can pre-join.
     */
    private final Map<Integer, UUID> slotToTournament = new HashMap<>();
    private final Map<Integer, String> slotToUpcomingConfig = new HashMap<>();
    private final Map<Integer, String> slotToUpcomingPool = new HashMap<>();

    public TournamentListGui(Player player, TournamentManager tournamentManager,
                             LanguageManager lang, int size) {
        this.player = player;
        this.tournamentManager = tournamentManager;
        this.lang = lang;
        // The title is read once here; later rebuilds never change it.
        this.inventory = Bukkit.createInventory(null, size, lang.get(MessageKey.GUI_TITLE));
    }

    /**
     * Every build starts from an empty inventory and empty slot maps, so stale items or click
     * targets from a previous build do not survive.
     */
    public void build() {
        slotToTournament.clear();
        slotToUpcomingConfig.clear();
        slotToUpcomingPool.clear();
        inventory.clear();

        // Active tournaments take the first slots, one slot each, in the order the manager returns
        // them.
        List<Tournament> active = tournamentManager.getActiveTournamentsSortedByExpiry();
        int slot = 0;
        for (Tournament t : active) {
            if (slot >= inventory.getSize()) break;
            inventory.setItem(slot, buildTournamentItem(t));
            slotToTournament.put(slot, t.getId());
            slot++;
        }

        // Upcoming tournaments
        SchedulerManager scheduler = DTournaments.getInstance().getSchedulerManager();
        // The global fallback window in minutes, read again on every build.
        int globalShowMinutes = DTournaments.getInstance().getConfigManager().get().upcomingShowMinutes;
        // One timestamp for all entries keeps their countdowns consistent within a build.
        long now = System.currentTimeMillis();

        if (scheduler != null) {
            // Skipped configs use no slot: ones already active, ones with no scheduled run, ones
            // whose run time has passed, and ones further away than their show window.
            for (TournamentConfig config : DTournaments.getInstance().getTournamentConfigLoader().getAll().values()) {
                if (slot >= inventory.getSize()) break;
                if (tournamentManager.isActive(config.getId())) continue;
                Optional<Long> nextRunOpt = scheduler.getNextRun(config.getId());
                if (nextRunOpt.isEmpty()) continue;
                long nextRun = nextRunOpt.get();
                long msUntil = nextRun - now;
                if (msUntil < 0) continue; // scheduled time already passed
                // A negative per-tournament value means the global setting is used. Example:
                // per-config -1 and global 30, with a run 20 minutes away, gives 1,200,000 ms
                // against a 1,800,000 ms limit, so the entry is shown; with a per-config value of
                // 0, only a run due right now passes.
                int showMinutes = config.getUpcomingShowMinutes() >= 0
                        ? config.getUpcomingShowMinutes() : globalShowMinutes;
                // The long literal makes the multiplication happen in long, so a large minute
                // value cannot overflow int.
                if (msUntil > showMinutes * 60_000L) continue;

                // Integer division truncates: 90,500 ms shows as 90 seconds.
                inventory.setItem(slot, buildUpcomingItem(config, msUntil / 1000L));
                // Only MANUAL tournaments get a click target; the others are shown for information
                // only.
                if (config.getParticipationMode() == ParticipationMode.MANUAL) {
                    slotToUpcomingConfig.put(slot, config.getId());
                }
                slot++;
            }
        }

        // Upcoming pools
        PoolConfigLoader poolLoader = DTournaments.getInstance().getPoolConfigLoader();
        if (poolLoader != null && scheduler != null) {
            for (PoolConfig pool : poolLoader.getAll().values()) {
                if (slot >= inventory.getSize()) break;
                // A pool is hidden while any of its member tournaments is active.
                if (tournamentManager.isAnyActive(pool.getMembers())) continue;
                // Pools are scheduled under a key with the pool: prefix, so a pool id never
                // collides with a tournament id in the scheduler.
                Optional<Long> poolNextRun = scheduler.getNextRun("pool:" + pool.getId());
                if (poolNextRun.isEmpty()) continue;
                long poolMs = poolNextRun.get() - now;
                if (poolMs < 0) continue;
                int poolShowMinutes = pool.getUpcomingShowMinutes() >= 0
                        ? pool.getUpcomingShowMinutes() : globalShowMinutes;
                if (poolMs > poolShowMinutes * 60_000L) continue;

                // Member ids that do not resolve to a loaded config are ignored; the pool becomes
                // clickable if at least one resolved member uses MANUAL participation.
                boolean hasManual = pool.getMembers().stream()
                        .map(id -> DTournaments.getInstance().getTournamentConfigLoader().get(id))
                        .filter(Optional::isPresent).map(Optional::get)
                        .anyMatch(c -> c.getParticipationMode() == ParticipationMode.MANUAL);

                inventory.setItem(slot, buildUpcomingPoolItem(pool, poolMs / 1000L, hasManual));
                if (hasManual) {
                    slotToUpcomingPool.put(slot, pool.getId());
                }
                slot++;
            }
        }

        // Nothing was placed, so a single barrier item marks the list as empty; slot 22 requires
        // the configured size to be at least 23 slots.
        if (slot == 0) {
            inventory.setItem(22, GuiItem.of(
                    Material.BARRIER,
                    lang.getRaw(MessageKey.GUI_NO_TOURNAMENTS),
                    List.of()));
        }
    }

    /**
     * Rank and the top-ten list come from one snapshot of summed scores, sorted highest first;
     * rank is the viewer's 1-based position in it, or -1 if the viewer has no score entry.
     */
    private ItemStack buildTournamentItem(Tournament t) {
        UUID playerUuid = player.getUniqueId();
        boolean participating = t.getParticipants().contains(playerUuid);
        long playerScore = t.getScore(playerUuid);
        long remaining = TimeUtil.remainingSeconds(t.getEndsAt());
        // Each player's adder is summed to get a point-in-time total.
        List<Map.Entry<UUID, Long>> sorted = t.getRawScores().entrySet().stream()
                .map(e -> Map.entry(e.getKey(), e.getValue().sum()))
                .sorted(Map.Entry.<UUID, Long>comparingByValue().reversed())
                .toList();

        int rank = -1;
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).getKey().equals(playerUuid)) {
                rank = i + 1;
                break;
            }
        }

        List<String> lore = new ArrayList<>();
        lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_LORE_HEADER));
        lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_TYPE,
                Placeholder.of("type", t.getConfig().getType().name())));
        lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_TIME_REMAINING,
                Placeholder.of("time", TimeUtil.format(remaining))));
        lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_PARTICIPANTS,
                Placeholder.of("count", String.valueOf(t.getParticipants().size()))));

        if (t.getConfig().getParticipationMode() == ParticipationMode.MANUAL) {
            // The fee line appears only for MANUAL tournaments with a positive fee.
            double fee = t.getConfig().getEntryFee();
            if (fee > 0) {
                VaultHook vault = DTournaments.getInstance().getIntegrationManager().getVault();
                lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_FEE,
                        Placeholder.of("fee", vault.format(fee))));
            }
        }

        // The score line needs both membership and a score entry; a participant with no entry yet
        // has rank -1 and gets no line.
        if (participating && rank > 0) {
            lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_YOUR_SCORE,
                    Placeholder.of("score", String.valueOf(playerScore)),
                    Placeholder.of("rank", String.valueOf(rank))));
        }

        lore.add("");
        lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_TOP_HEADER));
        // Shows at most ten entries, fewer when fewer players have scores; an empty score map
        // leaves only the header.
        for (int i = 0; i < Math.min(10, sorted.size()); i++) {
            UUID uuid = sorted.get(i).getKey();
            // Players the server has no name for are listed as Unknown.
            String name = Optional.ofNullable(Bukkit.getOfflinePlayer(uuid).getName()).orElse("Unknown");
            lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_TOP_ENTRY,
                    Placeholder.of("place", String.valueOf(i + 1)),
                    Placeholder.of("player", name),
                    Placeholder.of("score", String.valueOf(sorted.get(i).getValue()))));
        }

        lore.add("");
        // The hint matches what a click does: AUTO tournaments ignore clicks, and all others
        // toggle the viewer's membership.
        if (t.getConfig().getParticipationMode() == ParticipationMode.AUTO) {
            lore.add(lang.getRaw(MessageKey.GUI_AUTO_PARTICIPATION));
        } else if (participating) {
            lore.add(lang.getRaw(MessageKey.GUI_CLICK_TO_LEAVE));
        } else {
            lore.add(lang.getRaw(MessageKey.GUI_CLICK_TO_JOIN));
        }

        return GuiItem.of(Material.GOLD_BLOCK, t.getConfig().getDisplayName(), lore);
    }

    /**
     * Unlike the active item, this one shows the fee line for any participation mode when the fee
     * is positive, and shows the pre-join hint only for MANUAL, matching which slots build makes
     * clickable.
     */
    private ItemStack buildUpcomingItem(TournamentConfig config, long secondsUntil) {
        List<String> lore = new ArrayList<>();
        lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_LORE_HEADER));
        lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_TYPE,
                Placeholder.of("type", config.getType().name())));
        lore.add(lang.getRaw(MessageKey.GUI_UPCOMING_STARTS_IN,
                Placeholder.of("time", TimeUtil.format(secondsUntil))));

        double fee = config.getEntryFee();
        if (fee > 0) {
            VaultHook vault = DTournaments.getInstance().getIntegrationManager().getVault();
            lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_FEE,
                    Placeholder.of("fee", vault.format(fee))));
        }

        // A blank description adds nothing, not even the separating empty line.
        if (!config.getDescription().isBlank()) {
            lore.add("");
            lore.add("<gray>" + config.getDescription());
        }

        if (config.getParticipationMode() == ParticipationMode.MANUAL) {
            lore.add("");
            lore.add(lang.getRaw(MessageKey.GUI_CLICK_TO_PREJOIN));
        }

        return GuiItem.of(Material.CLOCK, config.getDisplayName(), lore);
    }

    /**
     * hasManual is passed in from build so the item's hint agrees with whether the slot was
     * registered for pre-join; the fee notice appears only if a MANUAL member charges a positive
     * fee.
     */
    private ItemStack buildUpcomingPoolItem(PoolConfig pool, long secondsUntil, boolean hasManual) {
        List<String> lore = new ArrayList<>();
        lore.add(lang.getRaw(MessageKey.GUI_TOURNAMENT_LORE_HEADER));
        lore.add(lang.getRaw(MessageKey.GUI_UPCOMING_STARTS_IN,
                Placeholder.of("time", TimeUtil.format(secondsUntil))));
        lore.add(lang.getRaw(MessageKey.GUI_POOL_MEMBER_COUNT,
                Placeholder.of("count", String.valueOf(pool.getMembers().size()))));
        if (hasManual) {
            boolean anyFee = pool.getMembers().stream()
                    .map(id -> DTournaments.getInstance().getTournamentConfigLoader().get(id))
                    .filter(Optional::isPresent).map(Optional::get)
                    .anyMatch(c -> c.getParticipationMode() == ParticipationMode.MANUAL && c.getEntryFee() > 0);
            if (anyFee) {
                lore.add(lang.getRaw(MessageKey.GUI_POOL_MAY_REQUIRE_FEE));
            }
            lore.add("");
            lore.add(lang.getRaw(MessageKey.GUI_CLICK_TO_PREJOIN));
        }
        return GuiItem.of(Material.CLOCK, pool.getDisplayName(), lore);
    }

    public void handleClick(InventoryClickEvent event) {
        // Every click is cancelled first, so no item can be taken out or placed, even on a slot
        // with no target.
        event.setCancelled(true);
        // raw slot, so clicks in the player's own inventory never match a GUI slot
        int slot = event.getRawSlot();

        // The maps are checked in this order: active, upcoming tournament, upcoming pool; because
        // a slot is filled only once per build, at most one of them can match.
        UUID tournamentId = slotToTournament.get(slot);
        if (tournamentId != null) {
            handleActiveTournamentClick(tournamentId);
            return;
        }

        String configId = slotToUpcomingConfig.get(slot);
        if (configId != null) {
            // No rebuild follows a pre-join, unlike joining or leaving an active tournament.
            tournamentManager.preJoin(player, configId);
            return;
        }

        String poolId = slotToUpcomingPool.get(slot);
        if (poolId != null) {
            tournamentManager.preJoinPool(player, poolId);
        }
    }

    /**
     * Toggles membership in a MANUAL tournament: a member leaves, and a non-member joins after
     * permission and fee checks. The slot map may be stale, so a tournament that is gone or is not
     * MANUAL simply ignores the click.
     */
    private void handleActiveTournamentClick(UUID tournamentId) {
        Optional<Tournament> tOpt = tournamentManager.getTournament(tournamentId);
        if (tOpt.isEmpty()) return;
        Tournament t = tOpt.get();
        if (t.getConfig().getParticipationMode() != ParticipationMode.MANUAL) return;

        UUID playerUuid = player.getUniqueId();
        if (t.getParticipants().contains(playerUuid)) {
            tournamentManager.removeParticipant(playerUuid, tournamentId);
            lang.send(player, MessageKey.LEAVE_SUCCESS, Placeholder.of("name", t.getConfig().getDisplayName()));
            // The view is rebuilt so the hint flips to join and the counts update.
            build();
            return;
        }

        String perm = t.getConfig().getPermission();
        // A null or blank permission means no restriction; a failed check sends the message and
        // then closes the window.
        if (perm != null && !perm.isBlank() && !player.hasPermission(perm)) {
            lang.send(player, MessageKey.JOIN_NO_PERMISSION, Placeholder.of("permission", perm));
            player.closeInventory();
            return;
        }

        double fee = t.getConfig().getEntryFee();
        // Funds are checked before withdrawing, so a player who cannot pay is told the amount, the
        // window closes, and the player is not added.
        if (fee > 0) {
            VaultHook vault = DTournaments.getInstance().getIntegrationManager().getVault();
            if (!vault.has(player, fee)) {
                lang.send(player, MessageKey.JOIN_INSUFFICIENT_FUNDS,
                        Placeholder.of("amount", vault.format(fee)));
                player.closeInventory();
                return;
            }
            vault.withdraw(player, fee);
            lang.send(player, MessageKey.JOIN_FEE_CHARGED,
                    Placeholder.of("amount", vault.format(fee)));
        }

        // Membership is added only after any fee step has passed; the rebuild then shows the leave
        // hint and the viewer's new state.
        tournamentManager.addParticipant(playerUuid, tournamentId);
        lang.send(player, MessageKey.JOIN_SUCCESS, Placeholder.of("name", t.getConfig().getDisplayName()));
        build();
    }

    /**
     * GuiUpdateTask calls this on each run; it redraws the whole window, so remaining time and
     * scores stay current.
     */
    public void refresh() {
        build();
    }

    /**
     * GuiManager compares event inventories with this instance to decide whether an event belongs
     * to this window.
     */
    public Inventory getInventory() { return inventory; }
}
