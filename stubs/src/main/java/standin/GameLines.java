// Stand-in host: the console lines that fire the game events the built-in objectives listen for.
package standin;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;
import io.papermc.paper.event.player.PlayerTradeEvent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

public final class GameLines {
    private static final Set<String> LINES = Set.of("break", "place", "kill", "damage", "jump", "move", "sneak",
            "shoot", "fish", "craft", "enchant", "tame", "breed", "trade", "pickup", "xp", "level");
    /** Each player's experience level, for the old level of the `level` line. */
    private static final Map<Player, Integer> LEVELS = new WeakHashMap<>();

    private GameLines() {}

    /** Fires the event of a game line, the named online player as the actor; false for any other line. */
    public static boolean handle(Host host, String[] w) {
        if (!LINES.contains(w[0])) return false;
        Player p = host.online(w[1]);
        PluginManager events = Bukkit.getPluginManager();
        switch (w[0]) {
            // Only the event fires: no block is removed and nothing drops, cancelled or not; Paper
            // breaks the block when the event is not cancelled.
            case "break" -> events.callEvent(new BlockBreakEvent(block(p, w), p));
            case "place" -> events.callEvent(new BlockPlaceEvent(block(p, w), p));
            case "kill" -> {
                LivingEntity victim = new LivingEntity(EntityType.valueOf(w[2].toUpperCase()), UUID.randomUUID(), p.getLocation());
                victim.setKiller(p);
                events.callEvent(new EntityDeathEvent(victim));
            }
            case "damage" -> events.callEvent(new EntityDamageByEntityEvent(p, Double.parseDouble(w[2])));
            case "jump" -> events.callEvent(new PlayerJumpEvent(p));
            case "move" -> {
                // Each move goes one block along x.
                for (int i = Integer.parseInt(w[2]); i > 0; i--) {
                    Location from = p.getLocation();
                    Location to = new Location(from.getWorld(), from.getX() + 1, from.getY(), from.getZ());
                    events.callEvent(new PlayerMoveEvent(p, from, to));
                    p.teleport(to);
                }
            }
            case "sneak" -> events.callEvent(new PlayerToggleSneakEvent(p, true));
            case "shoot" -> events.callEvent(new EntityShootBowEvent(p));
            case "fish" -> events.callEvent(new PlayerFishEvent(p, PlayerFishEvent.State.CAUGHT_FISH));
            case "craft" -> events.callEvent(new CraftItemEvent(p, stack(w)));
            case "enchant" -> events.callEvent(new EnchantItemEvent(p));
            case "tame" -> events.callEvent(new EntityTameEvent(p));
            case "breed" -> events.callEvent(new EntityBreedEvent(p));
            case "trade" -> events.callEvent(new PlayerTradeEvent(p));
            // Nothing enters the inventory here; Paper adds the item and removes the entity when
            // the event is not cancelled.
            case "pickup" -> events.callEvent(new EntityPickupItemEvent(p, new Item(stack(w))));
            case "xp" -> events.callEvent(new PlayerExpChangeEvent(p, Integer.parseInt(w[2])));
            case "level" -> {
                int level = Integer.parseInt(w[2]);
                // The old level comes from this player's last level line, 0 at first, not from the
                // player's actual level as in Paper.
                Integer old = LEVELS.put(p, level);
                events.callEvent(new PlayerLevelChangeEvent(p, old == null ? 0 : old, level));
            }
        }
        return true;
    }

    /** MATERIAL at X Y Z, or at the player's location. */
    private static Block block(Player p, String[] w) {
        Location at = w.length > 5 ? new Location(p.getWorld(), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                Double.parseDouble(w[5])) : p.getLocation();
        return new Block(at, Material.valueOf(w[2].toUpperCase()));
    }

    /** MATERIAL AMOUNT. */
    private static ItemStack stack(String[] w) {
        return new ItemStack(Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3]));
    }
}
