// Stand-in for the Paper API (org.bukkit.entity.Player): a console player that prints what it gets as `[NAME] text`.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;
import standin.Host;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    /** Nodes granted to this player (the console's `perm` line). */
    public final Set<String> granted = new HashSet<>();
    /** Boss bars shown to this player, in the order shown. */
    public final Set<BossBar> bossBars = new LinkedHashSet<>();
    private final String name;
    private final Inventory inventory = new Inventory(null, 36, Component.text("Inventory"));
    private boolean op;
    private boolean online = true;
    private ItemStack cursor;
    private InventoryView view;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public Player(String name, UUID id, Location location) {
        super(EntityType.PLAYER, id, location);
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public void sendMessage(String message) { print(message); }
    @Override public void sendMessage(Component message) { print(Host.plain(message)); }
    @Override public void showBossBar(BossBar bar) { bossBars.add(bar); }
    @Override public void hideBossBar(BossBar bar) { bossBars.remove(bar); }

    public void playSound(Location location, Sound sound, float volume, float pitch) { print("sound " + sound); }

    private void print(String text) { Host.current().print("[" + name + "] " + text); }

    /** Operators have every permission; others the granted nodes and those plugin.yml gives everyone. */
    @Override public boolean hasPermission(String node) {
        // This stub gives operators every node. Paper denies operators a registered node whose
        // default is false unless it is granted.
        return op || granted.contains(node) || Bukkit.getServer().defaultPermissions.contains(node);
    }

    public void setOp(boolean op) { this.op = op; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }

    public Inventory getInventory() { return inventory; }
    public ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }
    public InventoryView getOpenInventory() { return view; }

    /** Closes the open view first, as a server does. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        return view = new InventoryView(this, top);
    }

    /** Fires InventoryCloseEvent; an item left on the cursor goes back to the inventory. */
    public void closeInventory() {
        if (view == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view = null;
        // Whatever does not fit is lost here, while a server drops it at the player's feet.
        if (cursor != null) inventory.addItem(cursor);
        cursor = null;
    }

    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
}
