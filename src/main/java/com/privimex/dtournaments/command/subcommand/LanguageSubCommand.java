package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.util.ColorUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /dt language <code>} - switches the messages to lang/<code>.yml and keeps the code in
 * config.yml.
 */
public class LanguageSubCommand implements SubCommand {

    @Override public String getName() { return "language"; }
    @Override public String getPermission() { return "dtournaments.admin.language"; }
    @Override public MessageKey getDescriptionKey() { return MessageKey.CMD_DESC_LANGUAGE; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        DTournaments plugin = DTournaments.getInstance();

        // With no code, only the usage message is sent. Arguments after the code are ignored.
        if (args.length < 2) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_LANGUAGE_USAGE));
            return;
        }

        // Used exactly as typed, case included, both for the file name and for the value saved in
        // config.yml.
        String code = args[1];
        // A code with no file leaves the current language in place.
        if (!plugin.getLangManager().load(code)) {
            send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_LANGUAGE_NOT_FOUND,
                    Placeholder.of("language", code)));
            return;
        }

        // Saved so the choice survives a restart, then re-read so MainConfig holds it too.
        plugin.getConfig().set("language", code);
        // Written only after a successful load, so config.yml never names a code whose file is
        // missing.
        plugin.saveConfig();
        plugin.getConfigManager().load();
        send(sender, plugin.getLangManager().getRaw(MessageKey.CMD_LANGUAGE_SUCCESS,
                Placeholder.of("language", code)));
    }

    /**
     * Players get the rendered component; other senders get raw MiniMessage.
     */
    private void send(CommandSender sender, String raw) {
        if (sender instanceof Player p) p.sendMessage(ColorUtil.parse(raw));
        else sender.sendMessage(raw);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Only the code argument completes.
        if (args.length == 2) {
            // The codes are the names of the files in the data folder's lang/ folder.
            File[] files = new File(DTournaments.getInstance().getDataFolder(), "lang")
                    .listFiles((dir, name) -> name.endsWith(".yml"));
            // listFiles gives null when lang/ is missing or unreadable.
            if (files == null) return List.of();
            // For example, en_us.yml is suggested as en_us. Matching ignores case, but each
            // suggestion keeps the file name's own case.
            return Arrays.stream(files)
                    .map(f -> f.getName().replace(".yml", ""))
                    .filter(c -> c.toLowerCase().startsWith(args[1].toLowerCase()))
                    .toList();
        }
        return List.of();
    }
}
