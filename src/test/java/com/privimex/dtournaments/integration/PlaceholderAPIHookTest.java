/*
 * Fills the plug-in's placeholders through PlaceholderAPI before and during a run of example, for
 * a player and for no player. ACTIVE covers placeholders for the running tournament and BY_ID ones
 * that name a tournament id. An unknown key, or a per-run key for a tournament that is not
 * running, stays as its raw text, while the active ones show "-" or "no".
 */
package com.privimex.dtournaments.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.privimex.dtournaments.HostTest;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.junit.jupiter.api.Test;

/** The %dtournaments_...% placeholders, filled through PlaceholderAPI. */
class PlaceholderAPIHookTest extends HostTest {

    private static final String ACTIVE = "papi Ann %dtournaments_active_name%|%dtournaments_active_player_score%"
            + "|%dtournaments_active_player_rank%|%dtournaments_active_top1_name%|%dtournaments_active_top1_score%"
            + "|%dtournaments_active_is_participating%|%dtournaments_active_count%";
    private static final String BY_ID = "papi Ann %dtournaments_is_active_example%|%dtournaments_name_example%"
            + "|%dtournaments_player_rank_example%|%dtournaments_top1_name_example%|%dtournaments_unknown%";

    @Test
    void placeholders() {
        run("join Ann", "join Bob");
        // Before any run, the active placeholders show "-", apart from the participation flag
        // ("no") and the count (0).
        assertEquals(List.of("-|-|-|-|-|no|0"), run(ACTIVE));
        // With example stopped, is_active and the name still resolve from its config, while the
        // rank and top keys stay unfilled.
        assertEquals(List.of("false|Block Breaker|%dtournaments_player_rank_example%"
                + "|%dtournaments_top1_name_example%|%dtournaments_unknown%"), run(BY_ID));

        run("dt start example", "break Bob STONE", "break Bob STONE", "break Ann STONE");
        // Bob broke two blocks and Ann one, so Ann has score 1 and rank 2, Bob leads with 2, and
        // one tournament is active.
        assertEquals(List.of("Block Breaker|1|2|Bob|2|yes|1"), run(ACTIVE));
        assertEquals(List.of("true|Block Breaker|2|Bob|%dtournaments_unknown%"), run(BY_ID));
        // Without a player (a server-wide display), the player's own values show as missing.
        assertEquals("1|Bob|-|-|no|-|-", PlaceholderAPI.setPlaceholders(null, "%dtournaments_active_count%"
                + "|%dtournaments_active_top1_name%|%dtournaments_active_player_score%|%dtournaments_player_rank_example%"
                + "|%dtournaments_is_participating_example%|%dtournaments_player_score_example%|%dtournaments_alltime_wins%"));
    }
}
