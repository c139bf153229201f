/*
 * Prints every loaded pool with its id, display name, mode, member count, time until the
 * scheduler's next run and whether any member tournament is active. The header with the count is
 * always sent first, and an empty pool set stops after a hint line. Each pool gets two lines: a
 * summary, then its member list.
 */
package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.pool.PoolConfig;
import com.privimex.dtournaments.schedule.SchedulerManager;
import com.privimex.dtournaments.util.ColorUtil;
import com.privimex.dtournaments.util.TimeUtil;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt pools} - lists all configured tournament pools with their members
 * and next-run times.
 */
public class PoolsSubCommand implements SubCommand {

    @Override public String getName() { return "pools"; }
    @Override public String getPermission() { return "dtournaments.admin.pools"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_POOLS; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();
        // Pools are listed in whatever order the loader's map returns them.
        Collection<PoolConfig> pools = plugin.getPoolConfigLoader().getAll().values();
        SchedulerManager scheduler = plugin.getSchedulerManager();
        // Captured once, so every pool's countdown is measured from the same instant.
        long now = System.currentTimeMillis();

        send(sender, "<gradient:#ff6b35:#f7931e><bold>Tournament Pools</bold></gradient>"
                + " <dark_gray>-</dark_gray> <gray>" + pools.size() + " configured");

        if (pools.isEmpty()) {
            send(sender, "  <gray>No pools configured. Add YAML files to the pools/ folder.");
            return;
        }

        for (PoolConfig pool : pools) {
            // Next run from scheduler
            Optional<Long> nextRun = scheduler != null
                    ? scheduler.getNextRun("pool:" + pool.getId())
                    : Optional.empty();

            String nextRunStr;
            if (nextRun.isPresent()) {
                // Integer division drops the milliseconds: a run 90500 ms away is formatted from
                // 90 seconds, and a time at or before now shows as overdue.
                long msUntil = nextRun.get() - now;
                nextRunStr = msUntil > 0
                        ? "<yellow>in " + TimeUtil.format(msUntil / 1000)
                        : "<red>overdue";
            } else {
                nextRunStr = "<gray>not scheduled";
            }

            // The ACTIVE tag appears when the tournament manager reports that any of the pool's
            // members is active.
            boolean anyActive = plugin.getTournamentManager().isAnyActive(pool.getMembers());

            send(sender, "  <gold>" + pool.getId()
                    + " <dark_gray>| <white>" + pool.getDisplayName()
                    + " <dark_gray>| <aqua>" + pool.getMode()
                    + " <dark_gray>| <gray>" + pool.getMembers().size() + " members"
                    + " <dark_gray>| " + nextRunStr
                    + (anyActive ? " <dark_gray>| <green>ACTIVE" : ""));

            // An empty member list leaves nothing after the label.
            send(sender, "    <dark_gray>members: <gray>"
                    + String.join(", ", pool.getMembers()));
        }
    }

    /**
     * The tags are parsed only for players; the console sees them as literal text.
     */
    private void send(CommandSender sender, String miniMessage) {
        if (sender instanceof Player p) {
            p.sendMessage(ColorUtil.parse(miniMessage));
        } else {
            sender.sendMessage(miniMessage);
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) { return List.of(); }
}
