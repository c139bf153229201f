// Stand-in host: the other plug-ins dTournaments hooks into, and the console lines that drive them.
package standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import com.badbones69.crazycrates.paper.api.events.PlayerPrizeEvent;
import com.gamingmesh.jobs.api.JobsExpGainEvent;
import com.gmail.nossr50.events.experience.McMMOPlayerXpGainEvent;
import dev.aurelium.auraskills.api.event.skill.XpGainEvent;
import io.lumine.mythic.bukkit.events.MythicMobDeathEvent;
import me.clip.placeholderapi.PlaceholderAPI;
import net.coreprotect.CoreProtect;
import net.milkbowl.vault.Vault;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class ThirdParty {
    /** The other plug-ins by name, loaded and enabled in this order before dTournaments. */
    public static final LinkedHashMap<String, Supplier<JavaPlugin>> PLUGINS = new LinkedHashMap<>();
    private static final Set<String> LINES = Set.of("money", "papi", "mcmmo", "jobs", "aura", "crate", "mythic");

    static {
        PLUGINS.put("Vault", Vault::new);
        PLUGINS.put("PlaceholderAPI", PlaceholderAPI::new);
        PLUGINS.put("CoreProtect", CoreProtect::new);
        // These only need to be there for their objectives; the console lines fire their events.
        for (String name : List.of("mcMMO", "Jobs", "AuraSkills", "CrazyCrates", "MythicMobs")) {
            // Unlike the real plug-ins, each of these is an empty JavaPlugin that registers no
            // listeners or commands and fires nothing; only the console lines below raise their
            // events.
            PLUGINS.put(name, () -> new JavaPlugin() {});
        }
    }

    private ThirdParty() {}

    /** Runs a line of the other plug-ins, the named online player as the actor; false for any other line. */
    public static boolean handle(Host host, String[] w) {
        if (!LINES.contains(w[0])) return false;
        Player p = host.online(w[1]);
        PluginManager events = Bukkit.getPluginManager();
        switch (w[0]) {
            case "money" -> ((Vault) events.getPlugin("Vault")).balances.put(p.getUniqueId(), Double.parseDouble(w[2]));
            case "papi" -> host.print(PlaceholderAPI.setPlaceholders(p, String.join(" ", Arrays.copyOfRange(w, 2, w.length))));
            case "mcmmo" -> events.callEvent(new McMMOPlayerXpGainEvent(p,
                    McMMOPlayerXpGainEvent.Skill.valueOf(w[2].toUpperCase()), Float.parseFloat(w[3])));
            case "jobs" -> events.callEvent(new JobsExpGainEvent(p, new JobsExpGainEvent.Job(w[2]), Double.parseDouble(w[3])));
            case "aura" -> events.callEvent(new XpGainEvent(p, w[2], Double.parseDouble(w[3])));
            case "crate" -> events.callEvent(new PlayerPrizeEvent(p, w[2]));
            case "mythic" -> events.callEvent(new MythicMobDeathEvent(p, new MythicMobDeathEvent.MobType(w[2])));
        }
        return true;
    }

    /** `balance: AMOUNT` in the economy, or nothing without Vault. */
    public static String balanceLine(Player p) {
        return Bukkit.getPluginManager().getPlugin("Vault") instanceof Vault vault ? "balance: " + vault.getBalance(p) : "";
    }
}
