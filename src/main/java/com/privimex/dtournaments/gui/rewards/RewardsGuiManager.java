/*
 * Drives a three-screen chest GUI for editing tournament rewards: a tournament list, a list of
 * places for one tournament, and then, for a chosen place, either an item grid or a list of reward
 * commands. Each screen is tagged by its own holder record, and onClick picks a handler from the
 * holder type of the top inventory, so the holder is what carries the tournament id and place from
 * one screen to the next. Clicks map a slot back to a list index by rebuilding the same list, in
 * the same order, that was used to draw the screen. Items are written to RewardItemStorage only
 * when the item editor closes. Commands are written on each add or removal, and additions are
 * typed in chat and held in pendingInputs until the player's next message.
 */
package com.privimex.dtournaments.gui.rewards;

import com.privimex.dtournaments.config.TournamentConfigLoader;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.reward.RewardItemStorage;
import com.privimex.dtournaments.tournament.TournamentConfig;
import com.privimex.dtournaments.util.ColorUtil;
import com.privimex.dtournaments.util.ItemBuilder;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Manages the three-level rewards GUI:
 *   Level 1 — pick a tournament
 *   Level 2 — pick a place (1st, 2nd, 3rd, etc.) with left/right click hints
 *   Level 3 — per-place item editor (left-click) or reward commands editor (right-click)
 *
 * Navigation: {@link #open} → {@link #openPosition} → {@link #openEditor} / {@link #openCommandEditor}.
 */
public class RewardsGuiManager implements Listener {

    // ── Level 3: item editor slots ─────────────────────────────────────────────
    private static final int EDITOR_BACK_SLOT    = 0;   // arrow (left)
    /**
     * The item editor is a 45-slot chest: row 0 holds the back, info and clear buttons, and slots
     * 9-44 give 36 free slots for reward items.
     */
    private static final int EDITOR_INFO_SLOT    = 4;   // nether-star (center)
    private static final int EDITOR_CLEAR_SLOT   = 8;   // barrier (right)
    /**
     * Anything left in slots 9-44 is saved on close; onDrag and handleEditorClick block only the
     * slots below this index.
     */
    private static final int EDITOR_ITEM_START   = 9;
    private static final int EDITOR_ITEM_END     = 44;  // rows 1-4

    // ── Level 2: position list slots ──────────────────────────────────────────
    private static final int POS_BACK_SLOT  = 27;  // bottom-left arrow
    /**
     * The place list is a 36-slot chest whose back (27) and add (35) buttons sit in the bottom
     * row, so places fill slots 9-26 and at most 18 are shown.
     */
    private static final int POS_ADD_SLOT   = 35;  // bottom-right add place
    private static final int POS_ITEM_START = 9;
    private static final int POS_ITEM_END   = 26;  // rows 1-2 only; row 3 has back/add

    // ── Level 1: tournament selection ─────────────────────────────────────────
    private static final int SELECT_ITEM_START = 9;
    /**
     * The selection chest has 54 slots; tournaments fill 9-44, so at most 36 are listed and the
     * last row stays glass.
     */
    private static final int SELECT_ITEM_END   = 44;

    // ── Level 3: command editor slots ─────────────────────────────────────────
    private static final int CMD_BACK_SLOT  = 0;   // arrow (left)
    /**
     * The command editor is 36 slots: buttons in row 0, then 27 command slots (9-35), so commands
     * past the 27th are neither drawn nor clickable here.
     */
    private static final int CMD_INFO_SLOT  = 4;   // book (center)
    private static final int CMD_ADD_SLOT   = 8;   // lime_dye (right)
    private static final int CMD_ITEM_START = 9;
    private static final int CMD_ITEM_END   = 35;  // rows 1-3

    /**
     * A single blank-named pane used as a template; fillGlass puts a separate clone into each slot
     * it fills.
     */
    private static final ItemStack GLASS = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE)
            .name(" ").build();

    private final Plugin                   plugin;
    private final TournamentConfigLoader   configLoader;
    /**
     * Holds both the per-place item lists and the per-place command lists that these screens edit.
     */
    private final RewardItemStorage        itemStorage;
    private final LanguageManager          lang;

    /** Players currently typing a command in chat. Keyed by player UUID. */
    private final Map<UUID, CommandInputContext> pendingInputs = new ConcurrentHashMap<>();

    /**
     * Remembers which tournament and place the player's next chat line should be appended to.
     */
    private record CommandInputContext(String tournamentId, int place) {}

    public RewardsGuiManager(Plugin plugin,
                              TournamentConfigLoader configLoader,
                              RewardItemStorage itemStorage,
                              LanguageManager lang) {
        this.plugin        = plugin;
        this.configLoader  = configLoader;
        this.itemStorage   = itemStorage;
        this.lang          = lang;
    }

    // ── Open ──────────────────────────────────────────────────────────────────

    /** Opens the level-1 GUI: tournament selection. */
    public void open(Player player) {
        // The holder has no fields because this screen needs no context; onClick recognises it by
        // type alone.
        Inventory inv = Bukkit.createInventory(
                new RewardsTournamentSelectHolder(), 54,
                lang.get(MessageKey.REWARDS_GUI_SELECT_TITLE));
        // Every slot starts as glass, and buildSelectContents then overwrites slots from 9 onward,
        // so unused slots and row 0 show panes.
        fillGlass(inv);
        buildSelectContents(inv);
        player.openInventory(inv);
    }

    /** Opens the level-2 GUI: position list for {@code tournamentId}. */
    public void openPosition(Player player, String tournamentId) {
        TournamentConfig config = configLoader.get(tournamentId).orElse(null);
        // A tournament id that no longer resolves sends the player back to the selection screen
        // instead of drawing a screen with no config.
        if (config == null) { open(player); return; }

        Component title = ColorUtil.parse(
                lang.getRaw(MessageKey.REWARDS_GUI_POSITION_TITLE,
                        Placeholder.of("name", config.getDisplayName())));
        // The holder keeps the tournament id so that clicks on this screen know whose places are
        // listed.
        Inventory inv = Bukkit.createInventory(
                new RewardsPositionHolder(tournamentId), 36, title);

        fillGlass(inv);
        buildPositionContents(inv, config);
        player.openInventory(inv);
    }

    /** Opens the level-3 GUI: per-place item editor for {@code tournamentId} / {@code place}. */
    public void openEditor(Player player, String tournamentId, int place) {
        TournamentConfig config = configLoader.get(tournamentId).orElse(null);
        // Same fallback to the selection screen when the tournament config is gone.
        if (config == null) { open(player); return; }

        Component title = ColorUtil.parse(
                lang.getRaw(MessageKey.REWARDS_GUI_EDITOR_TITLE,
                        Placeholder.of("place", String.valueOf(place)),
                        Placeholder.of("name",  config.getDisplayName())));
        // The holder keeps the tournament and place; onClose reads them to decide where the grid
        // is saved.
        Inventory inv = Bukkit.createInventory(
                new RewardsItemEditorHolder(tournamentId, place), 45, title);

        // Top row (0-8): navigation and clear
        fillGlass(inv, 0, 8);
        inv.setItem(EDITOR_BACK_SLOT,  new ItemBuilder(Material.ARROW)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_BACK)).build());
        inv.setItem(EDITOR_INFO_SLOT,  new ItemBuilder(Material.NETHER_STAR)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_EDITOR_INFO,
                        Placeholder.of("place", String.valueOf(place))))
                .lore(lang.getRaw(MessageKey.REWARDS_GUI_EDITOR_INFO_LORE)).build());
        inv.setItem(EDITOR_CLEAR_SLOT, new ItemBuilder(Material.BARRIER)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_EDITOR_CLEAR)).build());

        // Slots 9-44: item editor area
        List<ItemStack> stored = itemStorage.getItems(tournamentId, place);
        // Stored items are packed from slot 9 onward, and null or air entries are skipped without
        // taking a slot. For example, stored [sword, null, apple] puts the sword in 9 and the
        // apple in 10, and entries past slot 44 are not placed.
        int slot = EDITOR_ITEM_START;
        for (ItemStack item : stored) {
            if (slot > EDITOR_ITEM_END) break;
            if (item != null && item.getType() != Material.AIR) {
                // Clones go into the GUI, so moving or changing items in the grid does not touch
                // the ItemStack objects returned by getItems.
                inv.setItem(slot++, item.clone());
            }
        }

        player.openInventory(inv);
    }

    /** Opens the level-3 GUI: per-place command list/editor for {@code tournamentId} / {@code place}. */
    public void openCommandEditor(Player player, String tournamentId, int place) {
        TournamentConfig config = configLoader.get(tournamentId).orElse(null);
        // Same fallback to the selection screen when the tournament config is gone.
        if (config == null) { open(player); return; }

        Component title = ColorUtil.parse(
                lang.getRaw(MessageKey.REWARDS_GUI_CMD_TITLE,
                        Placeholder.of("place", String.valueOf(place)),
                        Placeholder.of("name",  config.getDisplayName())));
        // Only row 0 is glass on this screen, so command slots with no command stay empty and read
        // as null or air when clicked.
        Inventory inv = Bukkit.createInventory(
                new RewardsCommandEditorHolder(tournamentId, place), 36, title);

        // Top row: nav and add
        fillGlass(inv, 0, 8);
        inv.setItem(CMD_BACK_SLOT, new ItemBuilder(Material.ARROW)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_BACK)).build());
        inv.setItem(CMD_INFO_SLOT, new ItemBuilder(Material.BOOK)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_CMD_INFO,
                        Placeholder.of("place", String.valueOf(place))))
                .lore(lang.getRaw(MessageKey.REWARDS_GUI_CMD_INFO_LORE)).build());
        // Clicking this button switches the player from the GUI to chat input (see
        // handleCommandEditorClick and onChat).
        inv.setItem(CMD_ADD_SLOT, new ItemBuilder(Material.LIME_DYE)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_CMD_ADD))
                .lore(lang.getRaw(MessageKey.REWARDS_GUI_CMD_ADD_LORE)).build());

        // Slots 9-35: command items
        populateCommands(inv, tournamentId, place);

        // Slots 9-35 show the stored commands in list order, which is the order removal clicks
        // rely on.
        player.openInventory(inv);
    }

    // ── Event handlers ─────────────────────────────────────────────────────────

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Routing uses the top inventory's holder, so clicks in the player's own inventory while a
        // rewards screen is open also reach these handlers; each handler then decides by raw slot.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        Inventory top = event.getView().getTopInventory();

        if (top.getHolder() instanceof RewardsTournamentSelectHolder) {
            handleSelectClick(event, player, top);
        } else if (top.getHolder() instanceof RewardsPositionHolder holder) {
            handlePositionClick(event, player, top, holder);
        } else if (top.getHolder() instanceof RewardsItemEditorHolder holder) {
            handleEditorClick(event, player, top, holder);
        } else if (top.getHolder() instanceof RewardsCommandEditorHolder holder) {
            handleCommandEditorClick(event, player, top, holder);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // Drags are checked only while the item editor is the top inventory.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof RewardsItemEditorHolder)) return;

        // If a drag touches any raw slot below 9 (the button row), the whole drag is cancelled.
        // For example, a drag over slots 3 and 12 is refused, while one over 12 and 13, or over
        // the player inventory, goes through.
        for (int slot : event.getRawSlots()) {
            if (slot < EDITOR_ITEM_START) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Inventory inv = event.getInventory();
        // Every close of the item editor saves its grid: the back button, closing after the clear
        // button, or the player closing it. Closing the other screens saves nothing.
        if (inv.getHolder() instanceof RewardsItemEditorHolder holder) {
            saveEditorItems(inv, holder);
        }
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // AsyncChatEvent may fire off the main thread, hence the concurrent map. remove() reads
        // and claims the context in one step, so only the first message after pressing add is
        // consumed, and players with no entry chat normally.
        CommandInputContext ctx = pendingInputs.remove(uuid);
        if (ctx == null) return;
        // Cancelling keeps the typed command out of public chat.
        event.setCancelled(true);

        // The Adventure message is flattened to plain text and trimmed, so formatting is dropped
        // and surrounding spaces never reach the stored command.
        String text = PlainTextComponentSerializer.plainText().serialize(event.message()).trim();
        // Typing cancel in any letter case returns to the command editor without storing anything;
        // the pending entry was already removed above.
        if (text.equalsIgnoreCase("cancel")) {
            // Opening an inventory is moved onto the main thread with runTask, and the player is
            // looked up again by UUID because they may have left in between.
            Bukkit.getScheduler().runTask(plugin, () -> {
                Player p = Bukkit.getPlayer(uuid);
                if (p != null) openCommandEditor(p, ctx.tournamentId(), ctx.place());
            });
            return;
        }

        // Strip leading slash if admin typed it
        String command = text.startsWith("/") ? text.substring(1) : text;
        Bukkit.getScheduler().runTask(plugin, () -> {
            Player p = Bukkit.getPlayer(uuid);
            if (p == null) return;
            // A copy of the stored list gets the new command at the end, so it appears in the last
            // filled command slot when the editor reopens.
            List<String> commands = new ArrayList<>(itemStorage.getCommands(ctx.tournamentId(), ctx.place()));
            commands.add(command);
            itemStorage.setCommands(ctx.tournamentId(), ctx.place(), commands);
            openCommandEditor(p, ctx.tournamentId(), ctx.place());
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Dropping the pending entry on quit stops a message sent after rejoining from being
        // captured as a reward command.
        pendingInputs.remove(event.getPlayer().getUniqueId());
    }

    // ── Level 1: Tournament select ────────────────────────────────────────────

    private void buildSelectContents(Inventory inv) {
        // Tournaments fill slots from 9 in the iteration order of configLoader.getAll();
        // handleSelectClick assumes the same order to map a slot back to a tournament.
        int slot = SELECT_ITEM_START;
        for (TournamentConfig config : configLoader.getAll().values()) {
            if (slot > SELECT_ITEM_END) break;
            inv.setItem(slot++, new ItemBuilder(tournamentMaterial(config))
                    .name("<white>" + config.getDisplayName())
                    .lore(lang.getRaw(MessageKey.REWARDS_GUI_SELECT_ITEM_LORE))
                    .build());
        }
    }

    private void handleSelectClick(InventoryClickEvent event, Player player, Inventory top) {
        // Every click on this screen is cancelled, including clicks in the player's own inventory,
        // so nothing can be taken or placed.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        if (slot < SELECT_ITEM_START || slot > SELECT_ITEM_END) return;
        ItemStack clicked = top.getItem(slot);
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // Slot 9 maps to index 0. Glass panes after the last tournament are not air, so this size
        // check is what ignores them; with 3 tournaments, slot 12 gives idx 3 and nothing happens.
        int idx = slot - SELECT_ITEM_START;
        List<TournamentConfig> configs = new ArrayList<>(configLoader.getAll().values());
        if (idx >= configs.size()) return;

        String tid = configs.get(idx).getId();
        // The next screen is opened on the following tick rather than inside the click event.
        Bukkit.getScheduler().runTask(plugin, () -> openPosition(player, tid));
    }

    // ── Level 2: Position list ────────────────────────────────────────────────

    private void buildPositionContents(Inventory inv, TournamentConfig config) {
        // Center info book
        inv.setItem(4, new ItemBuilder(Material.BOOK)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_POSITION_TITLE,
                        Placeholder.of("name", config.getDisplayName())))
                .build());

        // Bottom-left: back
        inv.setItem(POS_BACK_SLOT, new ItemBuilder(Material.ARROW)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_BACK)).build());

        // Bottom-right: add new place
        inv.setItem(POS_ADD_SLOT, new ItemBuilder(Material.LIME_DYE)
                .name(lang.getRaw(MessageKey.REWARDS_GUI_POSITION_ADD)).build());

        // Place slots — union of YAML places and stored item places
        Set<Integer> places = new TreeSet<>();
        // A YAML reward's place is listed even when nothing is stored for it.
        config.getRewards().forEach(r -> places.add(r.getPlace()));
        // The TreeSet merges both sources without duplicates and sorts them ascending. For
        // example, YAML places {1,2} and stored places {2,5} give {1,2,5}, drawn in slots 9, 10
        // and 11.
        places.addAll(itemStorage.getAllDefinedPlaces(config.getId()));

        int slot = POS_ITEM_START;
        for (int place : places) {
            if (slot > POS_ITEM_END) break;
            // The shown command count adds every command of the YAML rewards for this place to the
            // stored commands; for example, two YAML commands plus one stored command shows 3.
            int yamlCmds      = (int) config.getRewards().stream()
                    .filter(r -> r.getPlace() == place)
                    .flatMap(r -> r.getCommands().stream())
                    .count();
            int storedCmds = itemStorage.getCommandCount(config.getId(), place);
            int itemCount  = itemStorage.getItemCount(config.getId(), place);
            // Places 1-3 get metal ingots and the rest paper (see placeMaterial).
            inv.setItem(slot++, new ItemBuilder(placeMaterial(place))
                    .name(lang.getRaw(MessageKey.REWARDS_GUI_POSITION_PLACE,
                            Placeholder.of("place", String.valueOf(place))))
                    .lore(
                            lang.getRaw(MessageKey.REWARDS_GUI_POSITION_COMMANDS,
                                    Placeholder.of("count", String.valueOf(yamlCmds + storedCmds))),
                            lang.getRaw(MessageKey.REWARDS_GUI_POSITION_ITEMS,
                                    Placeholder.of("count", String.valueOf(itemCount))),
                            "",
                            lang.getRaw(MessageKey.REWARDS_GUI_POSITION_LEFT_CLICK_HINT),
                            lang.getRaw(MessageKey.REWARDS_GUI_POSITION_RIGHT_CLICK_HINT)
                    )
                    .build());
        }
    }

    private void handlePositionClick(InventoryClickEvent event, Player player,
                                      Inventory top, RewardsPositionHolder holder) {
        // Every click is cancelled; only the back, add and place slots lead anywhere.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        // Back button
        if (slot == POS_BACK_SLOT) {
            // Returns to tournament selection on the next tick.
            Bukkit.getScheduler().runTask(plugin, () -> open(player));
            return;
        }

        // Add new place
        if (slot == POS_ADD_SLOT) {
            TournamentConfig config = configLoader.get(holder.tournamentId()).orElse(null);
            if (config == null) return;
            Set<Integer> places = new TreeSet<>();
            config.getRewards().forEach(r -> places.add(r.getPlace()));
            places.addAll(itemStorage.getAllDefinedPlaces(holder.tournamentId()));
            // The new place is one past the highest existing place, not the first gap: {1,2,5}
            // gives 6, and an empty set gives 1. It appears in this list only once YAML or
            // itemStorage reports it.
            int nextPlace = places.isEmpty() ? 1 : Collections.max(places) + 1;
            Bukkit.getScheduler().runTask(plugin,
                    () -> openEditor(player, holder.tournamentId(), nextPlace));
            return;
        }

        // Place click
        if (slot < POS_ITEM_START || slot > POS_ITEM_END) return;
        ItemStack clicked = top.getItem(slot);
        if (clicked == null || clicked.getType() == Material.AIR) return;

        TournamentConfig config = configLoader.get(holder.tournamentId()).orElse(null);
        if (config == null) return;
        // The place set is rebuilt exactly as in buildPositionContents, so list index idx is the
        // place drawn at this slot, provided config and storage have not changed since the screen
        // was drawn.
        Set<Integer> places = new TreeSet<>();
        config.getRewards().forEach(r -> places.add(r.getPlace()));
        places.addAll(itemStorage.getAllDefinedPlaces(holder.tournamentId()));

        int idx = slot - POS_ITEM_START;
        List<Integer> placeList = new ArrayList<>(places);
        // Glass in slots after the last place passes the air check; this bound ignores those
        // clicks.
        if (idx >= placeList.size()) return;
        int place = placeList.get(idx);

        // A right click, shifted or not, opens the command editor; any other click type opens the
        // item editor.
        if (event.isRightClick()) {
            Bukkit.getScheduler().runTask(plugin,
                    () -> openCommandEditor(player, holder.tournamentId(), place));
        } else {
            Bukkit.getScheduler().runTask(plugin,
                    () -> openEditor(player, holder.tournamentId(), place));
        }
    }

    // ── Level 3: Item editor ──────────────────────────────────────────────────

    private void handleEditorClick(InventoryClickEvent event, Player player,
                                    Inventory top, RewardsItemEditorHolder holder) {
        int rawSlot = event.getRawSlot();
        // Raw slots at or past the top inventory's size belong to the player's inventory and are
        // not cancelled, so the admin can pick up items to drop into the grid.
        if (rawSlot >= top.getSize()) return; // player inventory — allow freely

        // Every click in slots 0-8 is cancelled; glass and the info star do nothing.
        if (rawSlot < EDITOR_ITEM_START) {
            // Top navigation row — cancel and handle button clicks
            event.setCancelled(true);
            if (rawSlot == EDITOR_BACK_SLOT) {
                // The editor is closed, which saves its items, before the place list counts them.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    openPosition(player, holder.tournamentId());
                });
            } else if (rawSlot == EDITOR_CLEAR_SLOT) {
                // Clear gives the grid's items to the clicker instead of deleting them. The
                // emptied grid is stored only when the editor later closes.
                clearEditorItems(top, player);
            }
            // EDITOR_INFO_SLOT: no action needed
        }
        // Item area (slot >= 9): allow free placement/removal
    }

    /**
     * Each non-empty slot from 9 to 44 is cloned into the player's inventory. addItem returns
     * whatever did not fit, and that remainder is dropped at the player's feet; for example, 64
     * stone with room for 40 drops 24.
     */
    private void clearEditorItems(Inventory inv, Player player) {
        for (int slot = EDITOR_ITEM_START; slot <= EDITOR_ITEM_END; slot++) {
            ItemStack item = inv.getItem(slot);
            if (item != null && item.getType() != Material.AIR) {
                // Return item to player; if inventory is full, drop on ground
                Map<Integer, ItemStack> leftover = player.getInventory().addItem(item.clone());
                leftover.values().forEach(i ->
                        player.getWorld().dropItemNaturally(player.getLocation(), i));
                // Emptying the slot after handing the item over keeps the stack from being both
                // returned and saved.
                inv.setItem(slot, null);
            }
        }
    }

    /**
     * Rebuilds the whole list from slots 9-44 in slot order, skipping empty slots, and replaces
     * the place's stored items with it; an empty grid passes an empty list.
     */
    private void saveEditorItems(Inventory inv, RewardsItemEditorHolder holder) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = EDITOR_ITEM_START; slot <= EDITOR_ITEM_END; slot++) {
            ItemStack item = inv.getItem(slot);
            if (item != null && item.getType() != Material.AIR) {
                items.add(item.clone());
            }
        }
        itemStorage.setItems(holder.tournamentId(), holder.place(), items);
    }

    // ── Command editor ────────────────────────────────────────────────────────

    /** Fills slots 9-35 with commands from storage. */
    private void populateCommands(Inventory inv, String tournamentId, int place) {
        // Commands are drawn from slot 9 in storage order, one paper per command named by its
        // text, so slot 9+i always shows command i.
        List<String> commands = itemStorage.getCommands(tournamentId, place);
        int slot = CMD_ITEM_START;
        for (String cmd : commands) {
            if (slot > CMD_ITEM_END) break;
            inv.setItem(slot++, new ItemBuilder(Material.PAPER)
                    .name("<white>" + cmd)
                    .lore(lang.getRaw(MessageKey.REWARDS_GUI_CMD_REMOVE_HINT))
                    .build());
        }
    }

    private void handleCommandEditorClick(InventoryClickEvent event, Player player,
                                           Inventory top, RewardsCommandEditorHolder holder) {
        // Every click on this screen is cancelled, including clicks in the player's inventory.
        event.setCancelled(true);
        int slot = event.getRawSlot();

        if (slot == CMD_BACK_SLOT) {
            // Goes back to the place list of the same tournament on the next tick.
            Bukkit.getScheduler().runTask(plugin,
                    () -> openPosition(player, holder.tournamentId()));
            return;
        }

        if (slot == CMD_ADD_SLOT) {
            // The chest is closed at once so the player can type, and onChat takes the next chat
            // line. Pressing add again before typing only replaces the pending context.
            player.closeInventory();
            pendingInputs.put(player.getUniqueId(),
                    new CommandInputContext(holder.tournamentId(), holder.place()));
            lang.send(player, MessageKey.REWARDS_GUI_CMD_INPUT_PROMPT);
            return;
        }

        if (slot < CMD_ITEM_START || slot > CMD_ITEM_END) return;
        ItemStack clicked = top.getItem(slot);
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // Slot 9+i is command i, so clicking slot 11 removes the third command from a fresh copy
        // of storage; an index past the list's end changes nothing.
        int cmdIdx = slot - CMD_ITEM_START;
        List<String> commands = new ArrayList<>(itemStorage.getCommands(holder.tournamentId(), holder.place()));
        if (cmdIdx < commands.size()) {
            commands.remove(cmdIdx);
            itemStorage.setCommands(holder.tournamentId(), holder.place(), commands);
            // Clear slots 9-35 and repopulate
            for (int s = CMD_ITEM_START; s <= CMD_ITEM_END; s++) top.setItem(s, null);
            // The whole command area is cleared and redrawn, so later commands shift left one slot
            // and stay aligned with their indices.
            populateCommands(top, holder.tournamentId(), holder.place());
        }
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    private void fillGlass(Inventory inv) {
        // Covers every slot; used by the level-1 and level-2 screens, which then overwrite their
        // content slots.
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, GLASS.clone());
    }

    private void fillGlass(Inventory inv, int from, int to) {
        // Both bounds are inclusive, so (0, 8) fills all nine slots of row 0.
        for (int i = from; i <= to; i++) inv.setItem(i, GLASS.clone());
    }

    private Material tournamentMaterial(TournamentConfig config) {
        // CHALLENGE tournaments show a golden sword and every other type shows paper.
        return switch (config.getType()) {
            case CHALLENGE -> Material.GOLDEN_SWORD;
            default        -> Material.PAPER;
        };
    }

    private Material placeMaterial(int place) {
        // Places 1, 2 and 3 get gold, iron and copper ingots; any other place shows paper.
        return switch (place) {
            case 1  -> Material.GOLD_INGOT;
            case 2  -> Material.IRON_INGOT;
            case 3  -> Material.COPPER_INGOT;
            default -> Material.PAPER;
        };
    }
}
