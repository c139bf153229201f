/*
 * Routes /dtournaments input. onCommand resolves args[0] through the shared CommandRegistry,
 * checks that sub-command's permission, then hands it the whole argument array. onTabComplete uses
 * the same lookup and permission filter, so it only offers names the sender can run. An unknown
 * name, a missing permission, or a non-player sender with no arguments gets a language message
 * instead.
 */
package com.privimex.dtournaments.command;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.command.subcommand.SubCommand;
import com.privimex.dtournaments.gui.GuiManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.List;
import java.util.Optional;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Executor and tab completer of /dtournaments. With no argument it opens the tournament list;
 * otherwise args[0] names the sub-command, which receives the full argument array.
 */
public class DTournamentsCommand implements CommandExecutor, TabCompleter {

    private final CommandRegistry registry;
    private final GuiManager guiManager;

    public DTournamentsCommand(CommandRegistry registry, GuiManager guiManager) {
        this.registry = registry;
        this.guiManager = guiManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        DTournaments plugin = DTournaments.getInstance();
        if (args.length == 0) {
            if (sender instanceof Player player) guiManager.open(player);
            else send(sender, plugin.getLangManager().getRaw(MessageKey.PLAYER_ONLY));
            return true;
        }

        // The lookup ignores case because the registry lower-cases both stored and requested
        // names, so "/dt RELOAD" finds "reload".
        Optional<SubCommand> sub = registry.get(args[0]);
        if (sub.isEmpty()) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.UNKNOWN_COMMAND));
            return true;
        }
        if (!sender.hasPermission(sub.get().getPermission())) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.NO_PERMISSION));
            return true;
        }
        sub.get().execute(sender, args);
        // Every path returns true, so Bukkit never prints the usage text. Each failure above has
        // already sent its own message.
        return true;
    }

    private void send(CommandSender sender, String raw) {
        // Players get the MiniMessage text parsed into a component. The console receives the raw
        // string with its tags left in.
        if (sender instanceof Player p) p.sendMessage(ColorUtil.parse(raw));
        else sender.sendMessage(raw);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // The first argument completes to the names the sender may use; later ones are left to
        // that sub-command.
        if (args.length == 1) {
            // The typed prefix is lower-cased and compared with the names as registered, so "Re"
            // matches "reload". Matches keep registration order.
            return registry.getAll().stream()
                    .filter(s -> sender.hasPermission(s.getPermission()))
                    .map(SubCommand::getName)
                    .filter(n -> n.startsWith(args[0].toLowerCase()))
                    .toList();
        }
        // For later arguments, an unknown first argument or a missing permission yields an empty
        // list rather than null.
        return registry.get(args[0])
                .filter(s -> sender.hasPermission(s.getPermission()))
                .map(s -> s.tabComplete(sender, args))
                .orElse(List.of());
    }
}
