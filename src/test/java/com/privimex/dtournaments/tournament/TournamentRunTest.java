package com.privimex.dtournaments.tournament;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.HostTest;
import com.privimex.dtournaments.reward.RewardItemStorage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Who enters a run, the run's actions, and the stored rewards of a place. */
class TournamentRunTest extends HostTest {

    private void write(String path, String text) throws Exception {
        File file = new File(dir, "plugins/dTournaments/" + path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static boolean has(List<String> lines, String part) {
        return lines.stream().anyMatch(l -> l.contains(part));
    }

    private long score(String id, String player) {
        return DTournaments.getInstance().getTournamentManager().getActiveTournaments().stream()
                .filter(t -> t.getConfig().getId().equals(id)).findFirst().orElseThrow()
                .getScore(host.player(player).getUniqueId());
    }

    @Test
    void midRunJoinersEnterAutoRunsTheyMay() throws Exception {
        write("tournaments/open.yml", "objective: jump\nworlds-blacklist: [nether]\n");
        write("tournaments/vip.yml", "objective: jump\npermission: t.vip\n");
        start();
        List<String> out = run("dt start open", "dt start vip", "join Alex", "jump Alex",
                "world Alex nether", "jump Alex");
        assertTrue(has(out, "Tournament open is running - you are taking part."));
        assertFalse(has(out, "Tournament vip is running"));
        assertEquals(1, score("open", "Alex"));
        assertEquals(0, score("vip", "Alex"));
    }

    @Test
    void notifyJoinOffStillEntersAutoRuns() throws Exception {
        Path config = dir.toPath().resolve("plugins/dTournaments/config.yml");
        Files.writeString(config, Files.readString(config).replace("notify-join: true", "notify-join: false"));
        write("tournaments/t.yml", "objective: jump\n");
        start();
        List<String> out = run("dt start t", "join Alex", "jump Alex");
        assertFalse(has(out, "is running - you are taking part"));
        assertEquals(1, score("t", "Alex"));
    }

    @Test
    void runActionsAreDispatched() throws Exception {
        write("tournaments/t.yml", "objective: jump\nactions: {on-start: ['say go'], on-end: ['say done'],"
                + " on-join: ['give {player} bread']}\n");
        start();
        List<String> out = run("join Alex", "dt start t", "join Bob", "dt stop t");
        assertTrue(out.containsAll(List.of("console ran: give Alex bread", "console ran: say go",
                "console ran: give Bob bread", "console ran: say done")));
    }

    @Test
    void emptyingTheItemsKeepsThePlacesCommands() {
        RewardItemStorage storage = DTournaments.getInstance().getRewardItemStorage();
        storage.setCommands("t", 1, List.of("say hi"));
        storage.setItems("t", 1, List.of(new ItemStack(Material.DIAMOND, 1)));
        storage.setItems("t", 1, List.of());
        assertEquals(List.of("say hi"), storage.getCommands("t", 1));
        assertEquals(List.of(), storage.getItems("t", 1));
        storage.setCommands("t", 1, List.of());
        assertEquals(Set.of(), storage.getAllDefinedPlaces("t"));
    }
}
