// Stand-in for the Paper API (org.bukkit.command.ConsoleCommandSender): the console, which may do everything.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import standin.Host;

public class ConsoleCommandSender implements CommandSender {
    /** Prints the text with its MiniMessage tags stripped. */
    @Override public void sendMessage(String message) {
        Host.current().print(MiniMessage.miniMessage().stripTags(message));
    }
    @Override public void sendMessage(Component message) { Host.current().print(Host.plain(message)); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return true; }
}
