/*
 * Checks each scoring objective. A tournament YAML is written and reloaded, a MANUAL run starts
 * with only Ann force-joined, simulated events are fed, and each player's score is read back
 * through the player_score placeholder. The parameterized test covers built-in and external
 * objectives with their options and a non-matching event per case. The other tests cover
 * objectives that need their plugin, several runs of one objective, and the CoreProtect
 * placed-block check at tournament and global level.
 */
package com.privimex.dtournaments.objective;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.HostTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each objective scores its event for participants only; CoreProtect keeps placed blocks out. */
class ObjectivesTest extends HostTest {

    private void tournament(String id, String yaml) throws Exception {
        Files.writeString(dir.toPath().resolve("plugins/dTournaments/tournaments/" + id + ".yml"), yaml);
    }

    /** Starts a MANUAL run of the tournament with Ann in it (Bob stays out). */
    private void startWithAnn(String id) {
        // Reload reads files written after enable; forcejoin puts Ann in, since Bob, left out,
        // scores 0.
        run("dt reload", "dt start " + id, "dt forcejoin Ann " + id);
    }

    private List<String> scores(String id) {
        // Returns Ann's score, then Bob's, for the given tournament.
        return run("papi Ann %dtournaments_player_score_" + id + "%", "papi Bob %dtournaments_player_score_" + id + "%");
    }

    /** Ann (in the run) does LINE then OTHER, which must not score; Bob (not in it) does LINE. */
    @ParameterizedTest
    @CsvSource(delimiter = ';', value = {
            "block_break;;break %s STONE;;1", "block_place;;place %s STONE;;1",
            "mob_kill;;kill %s ZOMBIE;kill %s PLAYER;1", "player_kill;;kill %s PLAYER;kill %s ZOMBIE;1",
            "kill_boss;;kill %s WARDEN;kill %s ZOMBIE;1", "damage_dealt;;damage %s 2.6;;3", "jump;;jump %s;;1",
            "distance;;move %s 3;;3", "sneak;;sneak %s;;1", "shoot;;shoot %s;;1", "fish;;fish %s;;1",
            "craft;;craft %s OAK_PLANKS 4;;4", "enchant;;enchant %s;;1", "tame;;tame %s WOLF;;1",
            "breed;;breed %s COW;;1", "villager_trade;;trade %s;;1", "item_pickup;;pickup %s COD 5;;5",
            "xp_gain;;xp %s 7;xp %s -2;7", "level_up;;level %s 5;level %s 3;5",
            "mcmmo_xp;{skill: MINING};mcmmo %s MINING 2.4;mcmmo %s FISHING 5;2",
            "jobs_xp;{job-name: Miner};jobs %s miner 3;jobs %s Farmer 4;3",
            "auraskills_xp;{skill: mining};aura %s MINING 2;aura %s farming 4;2",
            "crate_open;{crate-filter: [Basic]};crate %s basic;crate %s Epic;1",
            "mythic_kill;{mob-filter: [SkeletonKing]};mythic %s skeletonking;mythic %s Goblin;1"})
    void objectiveScoresItsEventForParticipants(String objective, String options, String line, String other,
                                                String points) throws Exception {
        // An empty CSV column arrives as null and is written as the text null, which YAML reads as
        // no options.
        tournament("t", "objective: " + objective + "\nparticipation: MANUAL\nobjective-options: " + options + "\n");
        run("join Ann", "join Bob");
        startWithAnn("t");
        // A null other column runs an empty line instead; where present, Ann's other event must
        // add no points.
        run(line.formatted("Ann"), other == null ? "" : other.formatted("Ann"), line.formatted("Bob"));
        // Fractions end up rounded: 2.6 damage scores 3 and 2.4 mcMMO XP scores 2. Negative XP and
        // a level drop (5 then 3) add nothing, and options filter out the other skill, job, crate
        // or mob.
        assertEquals(List.of(points, "0"), scores("t"));
    }

    @Test
    void externalObjectivesNeedTheirPlugin() throws Exception {
        // Started without mcMMO, four external objectives still register, and mcmmo_xp is not
        // among them.
        assertTrue(start("mcMMO").contains("[INFO] [dTournaments] Registered 4 external objective(s)."));
        tournament("t", "objective: mcmmo_xp\n");
        assertTrue(run("dt reload", "dt start t")
                .contains("[WARN] [dTournaments] Cannot start tournament 't': unknown objective 'mcmmo_xp'"));
    }

    /** Two runs of one objective: each event scores once in each run whose own options let it through. */
    @Test
    void runsOfOneObjectiveScoreEachEventOnce() throws Exception {
        tournament("a", "objective: block_break\nparticipation: MANUAL\n");
        tournament("b", "objective: block_break\nparticipation: MANUAL\n");
        tournament("m1", "objective: mcmmo_xp\nparticipation: MANUAL\nobjective-options: {skill: MINING}\n");
        tournament("m2", "objective: mcmmo_xp\nparticipation: MANUAL\n");
        tournament("x1", "objective: auraskills_xp\nparticipation: MANUAL\nobjective-options: {skill: MINING}\n");
        tournament("x2", "objective: auraskills_xp\nparticipation: MANUAL\n");
        run("join Ann", "join Bob", "dt reload");
        List<String> ids = List.of("a", "b", "m1", "m2", "x1", "x2");
        // Each of the six runs gets Ann, so one event can count in several runs at once.
        for (String id : ids) run("dt start " + id, "dt forcejoin Ann " + id);
        run("break Ann STONE", "mcmmo Ann WOODCUTTING 5", "mcmmo Ann MINING 1", "aura Ann FARMING 5", "aura Ann MINING 1");
        // block_break gives 1 in both a and b. m1 filters MINING, so only the 1 MINING XP counts,
        // while unfiltered m2 takes 5 + 1 = 6; x1 and x2 do the same with AuraSkills.
        assertEquals(List.of("1", "1", "1", "6", "1", "6"), ids.stream().map(id -> scores(id).get(0)).toList());
    }

    /** A placed block breaks for nothing while the check is on: the tournament's setting, else the global one. */
    @Test
    void playerPlacedBlocksScoreOnlyWithCoreProtectOff() throws Exception {
        tournament("plain", "objective: block_break\nparticipation: MANUAL\n");
        tournament("off", "objective: block_break\nparticipation: MANUAL\ncore-protect: {enabled: false}\n");
        tournament("on", "objective: block_break\nparticipation: MANUAL\ncore-protect: {enabled: true}\n");
        run("join Ann", "join Bob");
        // Places a block and breaks it, then breaks a different block at another position, so only
        // the second break is of a block Ann did not place.
        String[] placeAndBreak = {"place Ann STONE 1 64 1", "break Ann STONE 1 64 1", "break Ann STONE 2 64 2"};
        startWithAnn("plain");
        run(placeAndBreak);
        // plain follows the global check, which is on in the default config, so only the second
        // block scores.
        assertEquals(List.of("1", "0"), scores("plain"));
        run("dt stop plain");
        startWithAnn("off");
        run(placeAndBreak);
        // off turns the check off for this tournament, so both breaks score.
        assertEquals(List.of("2", "0"), scores("off"));
        run("dt stop off");

        File config = new File(dir, "plugins/dTournaments/config.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(config);
        // With the global check off, on still counts once because its own setting wins, and plain
        // now counts both breaks.
        yaml.set("integrations.core-protect.enabled", false);
        yaml.save(config);
        startWithAnn("on");
        run(placeAndBreak);
        assertEquals(List.of("1", "0"), scores("on"));
        run("dt stop on");
        startWithAnn("plain");
        run(placeAndBreak);
        assertEquals(List.of("2", "0"), scores("plain"));
    }
}
