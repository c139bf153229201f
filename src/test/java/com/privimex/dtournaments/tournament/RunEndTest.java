package com.privimex.dtournaments.tournament;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.DTournamentsAPI;
import com.privimex.dtournaments.HostTest;
import com.privimex.dtournaments.objective.AbstractInternalObjective;
import com.privimex.dtournaments.reward.RewardItemStorage;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Challenge ends, rewards at the end (none when nobody scored), the public API. */
class RunEndTest extends HostTest {

    private void tournament(String id, String yaml) throws Exception {
        Files.writeString(dir.toPath().resolve("plugins/dTournaments/tournaments/" + id + ".yml"), yaml);
    }

    @Test
    void challengeEndsOnceEnoughPlayersReachTheGoal() throws Exception {
        tournament("c", "objective: jump\ntype: CHALLENGE\nchallenge: {goal: 2, max-completers: 2}\n");
        run("join Ann", "join Bob", "dt reload", "dt start c");
        // Ann reaching the goal again is still one completer.
        assertFalse(run("jump Ann", "jump Ann", "jump Ann", "tick 1").contains("[INFO] [dTournaments] Tournament ended: c"));
        assertTrue(run("jump Bob", "jump Bob", "tick 1").contains("[INFO] [dTournaments] Tournament ended: c"));
    }

    @Test
    void rewardsGoToThePlacesAtTheEnd() throws Exception {
        tournament("r", "objective: jump\nrewards: [{place: 1, commands: ['say {player} won']}]\n");
        RewardItemStorage storage = DTournaments.getInstance().getRewardItemStorage();
        storage.setCommands("r", 2, List.of("give {player} diamond"));
        storage.setItems("r", 1, List.of(new ItemStack(Material.DIAMOND, 3)));
        storage.setItems("r", 2, List.of(new ItemStack(Material.COAL, 1)));
        run("join Ann", "join Bob", "dt reload", "dt start r", "jump Ann", "jump Ann", "jump Bob", "quit Bob");
        List<String> out = run("dt stop r", "look Ann");
        assertTrue(out.containsAll(List.of("console ran: say Ann won", "console ran: give Bob diamond",
                "  0: DIAMOND x3", "[INFO] [dTournaments] Player Bob is offline - item rewards for place #2 in 'r'"
                        + " could not be delivered.")));
    }

    @Test
    void runNobodyScoredInHasNoWinnerAndNoRewards() throws Exception {
        tournament("plain", "objective: jump\nrewards: [{place: 1, commands: ['say {player} won']}]\n");
        List<String> out = run("join Alice", "join Bob", "dt reload", "dt start plain", "dt stop plain", "tick 1");
        assertTrue(out.contains("[Bob] dTournaments | Nobody scored in plain."), String.join("\n", out));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("console ran:")));
        assertEquals(0, DTournaments.getInstance().getDatabaseManager().getPlayerStats(host.player("Bob").getUniqueId())[0]);
    }

    @Test
    void apiRegistersObjectivesAndListsRuns() throws Exception {
        DTournamentsAPI api = DTournamentsAPI.get();
        api.registerObjective(new AbstractInternalObjective(DTournaments.getInstance()) {
            @Override public String getId() { return "custom"; }
            @Override public String getDisplayName() { return "Custom"; }
        });
        tournament("x", "objective: custom\n");
        run("join Ann", "dt reload", "dt start x");
        api.getTournamentManager().incrementScore(host.player("Ann").getUniqueId(), "custom", 5);
        Tournament t = api.getActiveTournaments().iterator().next();
        assertEquals("x", t.getConfig().getId());
        assertEquals(5, t.getScore(host.player("Ann").getUniqueId()));
    }
}
