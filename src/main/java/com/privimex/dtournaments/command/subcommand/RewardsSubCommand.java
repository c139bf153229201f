/*
 * Opens the rewards editor GUI for the calling player. Console and other non-player senders get
 * only the player-only message.
 */
package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.util.ColorUtil;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt rewards} - opens the rewards editor; players only, since it is a GUI.
 */
public class RewardsSubCommand implements SubCommand {

    @Override public String getName() { return "rewards"; }
    @Override public String getPermission() { return "dtournaments.admin.rewards"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_REWARDS; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();
        // The pattern binding gives the GUI manager a Player. Any other sender stops here before
        // the GUI is touched.
        if (!(sender instanceof Player player)) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.PLAYER_ONLY));
            return;
        }
        // This needs the rewards GUI manager to be set on the plugin instance before the command
        // runs.
        plugin.getRewardsGuiManager().open(player);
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
