package com.privimex.dtournaments.command;

import com.privimex.dtournaments.command.subcommand.SubCommand;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Sub-commands by lower-case name, kept in registration order for help and tab completion.
 */
public class CommandRegistry {

    private final Map<String, SubCommand> commands = new LinkedHashMap<>();

    /**
     * A second sub-command with the same name replaces the first.
     */
    public void register(SubCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public Optional<SubCommand> get(String name) {
        // The name is lower-cased before the lookup, so matching ignores case; a null name throws.
        return Optional.ofNullable(commands.get(name.toLowerCase()));
    }

    public Collection<SubCommand> getAll() {
        // A live view of the map, in registration order, that reflects any later registrations.
        return commands.values();
    }
}
