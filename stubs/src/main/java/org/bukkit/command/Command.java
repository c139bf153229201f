// Stand-in for the Paper API (org.bukkit.command.Command): the command handed to executors and completers.
package org.bukkit.command;

public abstract class Command {
}
