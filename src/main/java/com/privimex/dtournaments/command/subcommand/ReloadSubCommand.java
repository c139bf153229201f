package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt reload} - re-reads config.yml, the language, tournaments and pools, then recalculates
 * the schedules and rebuilds the sidebars. Running tournaments keep the config they started with.
 */
public class ReloadSubCommand implements SubCommand {

    @Override public String getName() { return "reload"; }
    @Override public String getPermission() { return "dtournaments.admin.reload"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_RELOAD; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();
        // Config first: the language code and the scheduler's timezone are read from it.
        plugin.getConfigManager().load();
        // The result of load is ignored. If the configured code has no file, the previous messages
        // stay in effect and success is still reported.
        plugin.getLangManager().load(plugin.getConfigManager().get().language);
        plugin.getTournamentConfigLoader().load();
        plugin.getPoolConfigLoader().load();
        // The scheduler and sidebar are reloaded only after the tournament and pool configs have
        // been read again.
        plugin.getSchedulerManager().reload();
        // The scoreboard manager is null when the sidebar is disabled.
        if (plugin.getScoreboardManager() != null) plugin.getScoreboardManager().reloadLayout();
        // The reply goes out in the newly loaded language.
        send(sender, plugin.getLangManager().getRaw(MessageKey.RELOAD_SUCCESS));
    }

    private void send(CommandSender sender, String raw) {
        if (sender instanceof Player p) p.sendMessage(ColorUtil.parse(raw));
        else sender.sendMessage(raw);
    }

    /**
     * Takes no arguments, so there is nothing to complete.
     */
    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) { return List.of(); }
}
