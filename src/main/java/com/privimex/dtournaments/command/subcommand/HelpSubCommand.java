/*
 * Prints the help listing. It sends a header, then a fixed entry for the no-argument GUI command,
 * then one entry per registered sub-command the sender holds the permission for. Each entry is
 * filled in from the language file with the command name and its translated description.
 */
package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt help} - lists the GUI command and every sub-command the sender may use.
 */
public class HelpSubCommand implements SubCommand {

    @Override public String getName() { return "help"; }
    @Override public String getPermission() { return "dtournaments.admin.help"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_HELP; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();
        LanguageManager lang = plugin.getLangManager();
        send(sender, lang.getRaw(MessageKey.CMD_HELP_HEADER));
        // The GUI entry is not a registered sub-command, so it is printed on its own and without a
        // permission check.
        send(sender, lang.getRaw(MessageKey.CMD_HELP_GUI_ENTRY,
                Placeholder.of("description", lang.getRaw(MessageKey.CMD_DESC_GUI))));
        // Listed in registration order; sub-commands the sender lacks the permission for are left
        // out.
        for (SubCommand sub : plugin.getCommandRegistry().getAll()) {
            if (!sender.hasPermission(sub.getPermission())) continue;
            // Each description is fetched as a complete raw message first, with its own {prefix}
            // expanded, and then substituted into {description}. Help itself appears in the list,
            // since it is registered like the others.
            send(sender, lang.getRaw(MessageKey.CMD_HELP_ENTRY,
                    Placeholder.of("command", sub.getName()),
                    Placeholder.of("description", lang.getRaw(sub.getDescriptionKey()))));
        }
    }

    private void send(CommandSender sender, String raw) {
        if (sender instanceof Player p) p.sendMessage(ColorUtil.parse(raw));
        else sender.sendMessage(raw);
    }

    /**
     * No arguments to complete.
     */
    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) { return List.of(); }
}
