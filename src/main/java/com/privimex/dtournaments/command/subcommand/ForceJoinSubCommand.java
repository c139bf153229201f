/*
 * Implements forcejoin: a first argument of "all" in any case goes to forceJoinAll, and otherwise
 * an online player is resolved and joined to the given tournament. Both paths turn the manager's
 * boolean into a success or not-running message. Tab completion offers "all" plus matching online
 * names, then active tournament ids.
 */
package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt forcejoin <player|all> <id>} - adds one online player, or all players,
 * to a running tournament.
 */
public class ForceJoinSubCommand implements SubCommand {

    @Override public String getName() { return "forcejoin"; }
    @Override public String getPermission() { return "dtournaments.admin.forcejoin"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_FORCEJOIN; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();

        // "forcejoin Steve weekly" has length 3, since args[0] is the subcommand word.
        if (args.length < 3) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_FORCEJOIN_USAGE));
            return;
        }

        String target = args[1];
        String tournamentId = args[2];

        // The keyword check comes first, so a player actually named "all", in any case, cannot be
        // targeted by name.
        if (target.equalsIgnoreCase("all")) {
            boolean joined = plugin.getTournamentManager().forceJoinAll(tournamentId);
            MessageKey msgKey = joined
                ? MessageKey.CMD_FORCEJOIN_ALL_SUCCESS
                : MessageKey.CMD_FORCEJOIN_NOT_RUNNING;
            send(sender, plugin.getLangManager().getRaw(msgKey, Placeholder.of("name", tournamentId)));
            return;
        }

        // Only online players are found; an offline name falls into the not-found branch.
        Player player = Bukkit.getPlayerExact(target);
        if (player == null) {
            // Reuses the clearplayer not-found message key and its player placeholder.
            send(sender, plugin.getLangManager().getRaw(
                    MessageKey.CMD_CLEARPLAYER_NOT_FOUND,
                    Placeholder.of("player", target)));
            return;
        }

        boolean joined = plugin.getTournamentManager()
                .forceJoinTournament(player.getUniqueId(), tournamentId);

        MessageKey msgKey = joined
            ? MessageKey.CMD_FORCEJOIN_SUCCESS
            : MessageKey.CMD_FORCEJOIN_NOT_RUNNING;

        // The message uses the server's spelling of the name from the resolved player.
        send(sender, plugin.getLangManager().getRaw(msgKey,
                Placeholder.of("player", player.getName()),
                Placeholder.of("name", tournamentId)));
    }

    private void send(CommandSender sender, String raw) {
        if (sender instanceof Player p) {
            p.sendMessage(ColorUtil.parse(raw));
        } else {
            sender.sendMessage(raw);
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2) {
            String prefix = args[1].toLowerCase();
            List<String> options = new ArrayList<>();
            // "all" is offered when the prefix is empty or a start of it; for example "a" yields
            // "all" followed by players whose names start with "a".
            if ("all".startsWith(prefix)) options.add("all");
            Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix))
                    .forEach(options::add);
            return options;
        }

        // The third argument is completed from the active tournament ids only.
        if (args.length == 3) {
            return DTournaments.getInstance().getTournamentManager()
                    .getActiveTournaments().stream()
                    .map(t -> t.getConfig().getId())
                    .filter(n -> n.toLowerCase().startsWith(args[2].toLowerCase()))
                    .toList();
        }

        return List.of();
    }
}
