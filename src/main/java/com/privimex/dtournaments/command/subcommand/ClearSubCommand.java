/*
 * Implements clear: it passes the given id to the tournament manager's clearTournament and picks
 * the success or not-running message from the boolean it returns. Tab completion offers the ids of
 * active tournaments.
 */
package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt clear <id>} - clears a running tournament.
 */
public class ClearSubCommand implements SubCommand {

    @Override public String getName() { return "clear"; }
    @Override public String getPermission() { return "dtournaments.admin.clear"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_CLEAR; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();

        // With only "clear" typed, args has length 1, so the usage message is sent.
        if (args.length < 2) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_CLEAR_USAGE));
            return;
        }

        String id = args[1];
        // The id is passed exactly as typed; any case handling is left to the manager.
        boolean cleared = plugin.getTournamentManager().clearTournament(id);

        MessageKey msgKey = cleared ? MessageKey.CMD_CLEAR_SUCCESS : MessageKey.CMD_CLEAR_NOT_RUNNING;
        send(sender, plugin.getLangManager().getRaw(msgKey, Placeholder.of("name", id)));
    }

    /**
     * Player senders get parsed formatting, while the console gets the raw text.
     */
    private void send(CommandSender sender, String raw) {
        if (sender instanceof Player p) {
            p.sendMessage(ColorUtil.parse(raw));
        } else {
            sender.sendMessage(raw);
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Ids are matched case-insensitively against the typed prefix, so "WE" completes to
        // "weekly".
        if (args.length == 2) {
            return DTournaments.getInstance().getTournamentManager()
                    .getActiveTournaments().stream()
                    .map(t -> t.getConfig().getId())
                    .filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase()))
                    .toList();
        }
        return List.of();
    }
}
