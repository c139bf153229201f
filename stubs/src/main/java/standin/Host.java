// Stand-in host: what a Paper server does for dTournaments (loading, ticking, players, console lines), for the
// console and the tests.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.papermc.paper.event.player.AsyncChatEvent;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public final class Host {
    private static Host current;

    private final Server server = new Server();
    private final File serverDir;
    private final List<String> output = new ArrayList<>();

    /** Loads the other plug-ins but those in `without`. */
    private Host(File serverDir, String... without) {
        this.serverDir = serverDir;
        current = this;
        Bukkit.setServer(server);
        ThirdParty.PLUGINS.forEach((name, factory) -> {
            if (!Arrays.asList(without).contains(name)) loadPlugin(factory.get(), name, "1.0");
        });
    }

    /** A fresh server in serverDir: the other plug-ins but those in `without`, then dTournaments from the class
     *  path. */
    public static Host startFromClasspath(File serverDir, String... without) {
        Host host = new Host(serverDir, without);
        // Only main, name, version, commands and permission defaults are read, and dTournaments
        // always loads after the ThirdParty plug-ins; Paper also reads depend and softdepend and
        // orders loading by them.
        host.loadFromYml(Host.class.getClassLoader(), Host.class.getClassLoader().getResource("plugin.yml"));
        return host.enableAll();
    }

    /** The same with the plug-in loaded from its jar (the console). */
    public static Host startFromJar(File serverDir, File pluginJar) {
        Host host = new Host(serverDir);
        try {
            URL jar = pluginJar.toURI().toURL();
            URLClassLoader loader = new URLClassLoader(new URL[] {jar}, Host.class.getClassLoader());
            host.loadFromYml(loader, loader.findResource("plugin.yml"));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot load " + pluginJar, e);
        }
        return host.enableAll();
    }

    public static Host current() { return current; }

    /** Gives a plug-in its name, version and data folder serverDir/plugins/NAME; enabled later in load order. */
    public void loadPlugin(JavaPlugin plugin, String name, String version) {
        plugin.init(server, new PluginDescriptionFile(name, version), new File(serverDir, "plugins/" + name));
        server.getPluginManager().plugins.put(name, plugin);
    }

    /** Reads plugin.yml: main class, name, version, commands with aliases, permissions given to everyone. */
    @SuppressWarnings("unchecked")
    private void loadFromYml(ClassLoader loader, URL pluginYml) {
        Map<String, Object> yml;
        try (InputStream in = pluginYml.openStream()) {
            yml = new Yaml().load(in);
            Class<?> main = Class.forName((String) yml.get("main"), true, loader);
            JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            loadPlugin(plugin, (String) yml.get("name"), String.valueOf(yml.get("version")));
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Cannot load the plug-in", e);
        }
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, info) -> {
            PluginCommand command = new PluginCommand();
            // Only the bare name and the aliases are registered; Paper also registers each label
            // prefixed with the plug-in's lower-case name and a colon.
            server.commands.put(name.toLowerCase(), command);
            for (String alias : (List<String>) info.getOrDefault("aliases", List.of())) {
                server.commands.put(alias.toLowerCase(), command);
            }
        });
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((node, info) -> {
            // Only a default of true grants the node to everyone; Paper also accepts op and not
            // op, giving the node to operators or to all others, and those values are ignored
            // here.
            if (Boolean.TRUE.equals(info.get("default"))) server.defaultPermissions.add(node);
        });
    }

    private Host enableAll() {
        for (Plugin plugin : List.copyOf(server.getPluginManager().plugins.values())) {
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (RuntimeException | LinkageError e) {
                error("Error occurred while enabling " + plugin.getName(), e);
            }
        }
        return this;
    }

    /** Disables the plug-ins, last loaded first. */
    public void stop() {
        PluginManager manager = server.getPluginManager();
        new ArrayList<>(manager.plugins.values()).reversed().forEach(manager::disablePlugin);
        current = null;
    }

    public void print(String line) { output.add(line); }

    /** A log line of a plug-in's logger: `[LEVEL] [NAME] text`, then the throwable, if any. */
    public void log(String level, String name, String text, Throwable thrown) {
        print("[" + level + "] [" + name + "] " + text);
        if (thrown != null) print("[" + level + "] [" + name + "] " + thrown);
    }

    /** A failure the server catches: one SEVERE line, the stack trace on standard error. */
    public void error(String what, Throwable e) {
        print("[SEVERE] " + what + ": " + e);
        e.printStackTrace();
    }

    public List<String> takeOutput() {
        List<String> lines = List.copyOf(output);
        output.clear();
        return lines;
    }

    public Player player(String name) { return server.players.get(name); }

    public static String plain(Component text) { return PlainTextComponentSerializer.plainText().serialize(text); }

    /** One console line, as the console runs it. */
    public void run(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> stop();
                case "tick" -> {
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) server.getScheduler().tick();
                }
                case "join" -> join(w[1]);
                case "quit" -> quit(online(w[1]));
                case "op" -> online(w[1]).setOp(true);
                case "perm" -> online(w[1]).granted.add(w[2]);
                case "as" -> Bukkit.dispatchCommand(online(w[1]), line.trim().split(" +", 3)[2]);
                case "tab" -> tab(w[1].equals("console") ? server.console : online(w[1]),
                        line.stripLeading().split(" +", 3)[2]);
                case "chat" -> chat(online(w[1]), line.trim().split(" +", 3)[2]);
                case "click" -> click(online(w[1]), Integer.parseInt(w[2]), w.length > 3 && w[3].equals("right"));
                case "close" -> online(w[1]).closeInventory();
                case "give" -> online(w[1]).getInventory().addItem(
                        new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                case "world" -> online(w[1]).teleport(new Location(server.getWorld(w[2]), 0, 64, 0));
                case "look" -> look(online(w[1]));
                default -> {
                    if (server.commands.containsKey(w[0].toLowerCase())) {
                        Bukkit.dispatchCommand(server.console, line.trim());
                    } else if (!ThirdParty.handle(this, w) && !GameLines.handle(this, w)) {
                        print("unknown line: " + line);
                    }
                }
            }
        } catch (RuntimeException e) {
            error("Line '" + line + "' failed", e);
        }
    }

    public Player online(String name) {
        Player player = player(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** The same UUID for the same name in a run; world "world". */
    private void join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(name, id, new Location(server.getWorld("world"), 0, 64, 0));
        server.players.put(name, player);
        server.seen.put(id, player);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    private void quit(Player player) {
        server.getPluginManager().callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
        server.players.remove(player.getName());
    }

    /** Completes TEXT split on spaces; a trailing space starts an empty last word. */
    private void tab(CommandSender sender, String text) {
        String[] words = text.split(" ", -1);
        List<String> completions;
        PluginCommand command = server.commands.get(words[0].toLowerCase());
        if (words.length == 1) {
            completions = server.commands.keySet().stream().filter(c -> c.startsWith(words[0].toLowerCase())).sorted()
                    .toList();
        } else {
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            completions = command == null ? null : command.tabComplete(sender, words[0], args);
        }
        print("tab: " + (completions == null ? "" : String.join(", ", completions)));
    }

    private void chat(Player player, String text) {
        // Fired on the caller's thread and printed with the original text; Paper fires player chat
        // off the main thread and shows whatever message and renderer the handlers left.
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) print("<" + player.getName() + "> " + text);
    }

    /** Raw slots past the top inventory are the player's own, slot 0 first; uncancelled, cursor and slot swap. */
    private void click(Player player, int rawSlot, boolean right) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalArgumentException(player.getName() + " has no open inventory");
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, right);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        ItemStack slotItem = event.getCurrentItem();
        // Any uncancelled click, left or right, swaps the whole cursor and slot; in Paper a right
        // click picks up half a stack or places one item, and like items merge.
        event.getClickedInventory().setItem(event.getSlot(), player.getItemOnCursor());
        player.setItemOnCursor(slotItem);
    }

    /** The open view, the sidebar, boss bars, own inventory, cursor and balance of a player. */
    private void look(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view != null) {
            print("view: " + plain(view.title()));
            printItems(view.getTopInventory());
        }
        Scoreboard board = player.getScoreboard();
        Objective sidebar = board.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            print("sidebar: " + plain(sidebar.displayName()));
            sidebar.scores.entrySet().stream()
                    .sorted(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()))
                    .forEach(e -> {
                        Team team = board.getEntryTeam(e.getKey());
                        String entry = e.getKey().replaceAll("§.", "");
                        print("  " + (team == null ? entry : plain(team.prefix()) + entry + plain(team.suffix())));
                    });
        }
        for (BossBar bar : player.bossBars) {
            print("bossbar: " + plain(bar.name()) + " (" + bar.progress() + ", " + bar.color() + ", " + bar.overlay()
                    + ")");
        }
        print("inventory:");
        printItems(player.getInventory());
        if (player.getItemOnCursor() != null) print("cursor: " + describe(player.getItemOnCursor()));
        String balance = ThirdParty.balanceLine(player);
        if (!balance.isEmpty()) print(balance);
    }

    private void printItems(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) print("  " + slot + ": " + describe(inventory.getItem(slot)));
        }
    }

    /** MATERIAL xAMOUNT, then the name and each lore line after " | ". */
    private static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta.displayName() != null) text.append(" | ").append(plain(meta.displayName()));
        if (meta.lore() != null) meta.lore().forEach(line -> text.append(" | ").append(plain(line)));
        return text.toString();
    }
}
