package com.privimex.dtournaments.command.subcommand;

import com.privimex.dtournaments.lang.MessageKey;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * A subcommand supplies its name, required permission, behaviour and tab suggestions.
 */
public interface SubCommand {
    String getName();
    String getPermission();
    /** Returns the MessageKey for this subcommand's description, or null if it has none. */
    default MessageKey getDescriptionKey() { return null; }
    void execute(CommandSender sender, String[] args);
    /**
     * Should return an empty list rather than null when nothing applies.
     */
    List<String> tabComplete(CommandSender sender, String[] args);
}
