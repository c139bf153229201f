/*
 * Starts a tournament by id from a command. execute checks the argument count and looks the id up
 * in the tournament config loader. It refuses ids that are unknown or already active; otherwise it
 * hands the config to the tournament manager and reports success. Every reply goes through
 * sendMessage, and tab completion offers loaded ids for the second argument.
 */
package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.tournament.TournamentConfig;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.List;
import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StartSubCommand implements SubCommand {

    @Override public String getName() { return "start"; }
    @Override public String getPermission() { return "dtournaments.admin.start"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_START; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();
        // args[1] holds the id, so fewer than two arguments means no id was given, and only the
        // usage text is sent.
        if (args.length < 2) {
            sendMessage(sender, plugin.getLangManager().getRaw(MessageKey.CMD_START_USAGE));
            return;
        }
        String id = args[1];
        Optional<TournamentConfig> configOpt = plugin.getTournamentConfigLoader().get(id);
        if (configOpt.isEmpty()) {
            sendMessage(sender, plugin.getLangManager().getRaw(MessageKey.INVALID_TOURNAMENT, Placeholder.of("name", id)));
            return;
        }
        // This is checked before starting, so a second start of a running id is reported to the
        // sender rather than passed to startTournament.
        if (plugin.getTournamentManager().isActive(id)) {
            sendMessage(sender, plugin.getLangManager().getRaw(MessageKey.ALREADY_ACTIVE, Placeholder.of("name", id)));
            return;
        }
        plugin.getTournamentManager().startTournament(configOpt.get(), true);
        sendMessage(sender, plugin.getLangManager().getRaw(MessageKey.CMD_START_SUCCESS, Placeholder.of("name", id)));
    }

    /**
     * Players receive the text after ColorUtil.parse; console and other non-player senders get the
     * raw string unchanged.
     */
    private void sendMessage(CommandSender sender, String raw) {
        if (sender instanceof Player p) p.sendMessage(ColorUtil.parse(raw));
        else sender.sendMessage(raw);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Suggestions are offered only for the id argument, matched regardless of case.
        if (args.length == 2) {
            return DTournaments.getInstance().getTournamentConfigLoader().getAll().keySet().stream()
                    .filter(k -> k.toLowerCase().startsWith(args[1].toLowerCase()))
                    .toList();
        }
        return List.of();
    }
}
