/*
 * Hands out rewards when a tournament ends. distributeRewards merges the places named in the
 * tournament's config rewards with those stored in RewardItemStorage. For each place that has a
 * finisher, it runs the config commands and the stored commands as console, gives the stored items
 * to the player if online, and sends a reward message. Places beyond the number of finishers are
 * skipped. The storage is reached through the plugin's static instance, which must already be set
 * up.
 */
package com.privimex.dtournaments.reward;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.lang.LanguageManager;
import com.privimex.dtournaments.lang.MessageKey;
import com.privimex.dtournaments.lang.Placeholder;
import com.privimex.dtournaments.tournament.TournamentConfig;
import com.privimex.dtournaments.tournament.TournamentResult;
import com.privimex.dtournaments.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RewardManager {

    private final LanguageManager lang;

    public RewardManager(LanguageManager lang) {
        this.lang = lang;
    }

    /**
     * Distributes all rewards for a finished tournament:
     * - Config-file command rewards (run as console)
     * - Stored command rewards (run as console)
     * - Stored item rewards (given to online winners, overflow dropped at their feet; logged if offline)
     * - Reward-received notification for any online player who got something
     */
    public void distributeRewards(TournamentResult result, TournamentConfig config) {
        List<Map.Entry<UUID, Long>> standings = result.getStandings();
        RewardItemStorage itemStorage = DTournaments.getInstance().getRewardItemStorage();

        // The TreeSet removes duplicates and sorts, so each place is handled once in ascending
        // order. For example, config places {1,2} and stored places {2,5} give 1, 2, 5.
        Set<Integer> allPlaces = new TreeSet<>();
        config.getRewards().forEach(r -> allPlaces.add(r.getPlace()));
        allPlaces.addAll(itemStorage.getAllDefinedPlaces(config.getId()));

        for (int place : allPlaces) {
            int idx = place - 1;
            // Place 1 maps to standings index 0, so with 3 finishers place 5 is skipped, and so is
            // a place of 0 or below.
            if (idx < 0 || idx >= standings.size()) continue;

            UUID playerUuid = standings.get(idx).getKey();
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerUuid);
            // Falls back to the UUID text when the server has no stored name, so {player} is never
            // replaced by null.
            String playerName = offlinePlayer.getName() != null ? offlinePlayer.getName() : playerUuid.toString();
            // This is null when the player is offline. Commands still run for offline winners, and
            // only item delivery needs the player online.
            Player online = Bukkit.getPlayer(playerUuid);

            // Config-file command rewards
            config.getRewards().stream()
                .filter(r -> r.getPlace() == place)
                .flatMap(r -> r.getCommands().stream())
                .map(cmd -> cmd.replace("{player}", playerName))
                .forEach(cmd -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd));

            // GUI command rewards
            List<String> guiCommands = itemStorage.getCommands(config.getId(), place);
            guiCommands.stream()
                .map(cmd -> cmd.replace("{player}", playerName))
                .forEach(cmd -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd));

            // GUI item rewards
            List<ItemStack> items = itemStorage.getItems(config.getId(), place);
            if (!items.isEmpty()) {
                if (online != null) {
                    for (ItemStack item : items) {
                        // A clone of the stored stack is handed to the inventory. addItem returns
                        // whatever did not fit, and that is dropped at the player's location.
                        Map<Integer, ItemStack> leftover = online.getInventory().addItem(item.clone());
                        leftover.values().forEach(i ->
                            online.getWorld().dropItemNaturally(online.getLocation(), i));
                    }
                } else {
                    // For an offline winner the items are only logged here, and this method does
                    // not keep them for later delivery.
                    LogUtil.info("Player " + playerName + " is offline - item rewards for place #"
                            + place + " in '" + config.getDisplayName() + "' could not be delivered.");
                }
            }

            // Notify if there were any config commands, gui commands, or items at this place
            boolean hasReward = config.getRewards().stream().anyMatch(r -> r.getPlace() == place && !r.getCommands().isEmpty())
                    || !guiCommands.isEmpty()
                    || !items.isEmpty();

            // A config entry with an empty command list does not count as a reward here, so a
            // place with nothing run or given sends no message.
            if (hasReward && online != null) {
                online.sendMessage(lang.get(MessageKey.REWARD_RECEIVED,
                        Placeholder.of("place", String.valueOf(place)),
                        Placeholder.of("name",  config.getDisplayName())));
            }
        }
    }
}
