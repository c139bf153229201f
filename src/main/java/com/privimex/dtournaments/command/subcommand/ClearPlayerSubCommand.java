/*
 * Implements clearplayer: it checks the argument count, resolves an online player by name and asks
 * the tournament manager to drop that player's data in the named tournament. The boolean it gets
 * back picks the success or not-running message. Tab completion suggests online player names for
 * the first argument and active tournament ids for the second.
 */
package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt clearplayer <player> <id>} - removes tournament score data for a
 * single player within a running tournament.
 *
 * <p>The player must be online, as the target is resolved by exact name.
 */
public class ClearPlayerSubCommand implements SubCommand {

    @Override public String getName() { return "clearplayer"; }
    @Override public String getPermission() { return "dtournaments.admin.clearplayer"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_CLEARPLAYER; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();

        // args[0] is the subcommand word itself, so "clearplayer Steve weekly" has length 3 and
        // anything shorter gets the usage message.
        if (args.length < 3) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_CLEARPLAYER_USAGE));
            return;
        }

        String playerName  = args[1];
        String tournamentId = args[2];

        // getPlayerExact only finds online players.
        Player target = Bukkit.getPlayerExact(playerName);
        if (target == null) {
            send(sender, plugin.getLangManager().getRaw(
                    MessageKey.CMD_CLEARPLAYER_NOT_FOUND,
                    Placeholder.of("player", playerName)));
            return;
        }

        // The tournament id is not checked here; a false result from the manager is always
        // reported as the tournament not running.
        boolean cleared = plugin.getTournamentManager()
                .clearPlayerInTournament(target.getUniqueId(), tournamentId);

        MessageKey msgKey = cleared
                ? MessageKey.CMD_CLEARPLAYER_SUCCESS
                : MessageKey.CMD_CLEARPLAYER_NOT_RUNNING;

        // Uses target.getName() rather than the typed text, so a player found from "steve" is
        // shown as "Steve".
        send(sender, plugin.getLangManager().getRaw(msgKey,
                Placeholder.of("player", target.getName()),
                Placeholder.of("name", tournamentId)));
    }

    /**
     * Players get the text through ColorUtil.parse, while other senders such as the console get
     * the raw string with its tags intact.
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
        // Both sides are lowercased, so the prefix "st" matches "Steve".
        if (args.length == 2) {
            String prefix = args[1].toLowerCase();
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix))
                    .toList();
        }

        if (args.length == 3) {
            // Ids are matched against the typed prefix regardless of case.
            return DTournaments.getInstance().getTournamentManager()
                    .getActiveTournaments().stream()
                    .map(t -> t.getConfig().getId())
                    .filter(n -> n.toLowerCase().startsWith(args[2].toLowerCase()))
                    .toList();
        }

        return List.of();
    }
}
