/*
 * Handles the update subcommand: it asks the tournament manager to flush immediately, then
 * confirms with a language message, ignoring any arguments and offering no tab completions.
 */
package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UpdateSubCommand implements SubCommand {

    @Override public String getName() { return "update"; }
    @Override public String getPermission() { return "dtournaments.admin.update"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_UPDATE; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();
        // The flush call finishes before the reply is built, so the success message is only sent
        // once flushNow has returned.
        plugin.getTournamentManager().flushNow();
        send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_UPDATE_SUCCESS));
    }

    /**
     * Same split as the start command: players get ColorUtil.parse output, other senders the raw
     * text.
     */
    private void send(CommandSender sender, String raw) {
        if (sender instanceof Player p) p.sendMessage(ColorUtil.parse(raw));
        else sender.sendMessage(raw);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        return List.of();
    }
}
