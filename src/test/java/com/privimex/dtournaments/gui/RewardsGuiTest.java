/*
 * Drives the rewards editor GUI with simulated clicks, chat lines and closes, then reads the drawn
 * slots with look. It checks that reward items and commands stay with their place, and that items
 * taken out are returned to the player.
 */
package com.privimex.dtournaments.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.HostTest;

import org.junit.jupiter.api.Test;

class RewardsGuiTest extends HostTest {

    /**
     * Joins the lines so one contains check can span several, such as a slot line followed by the
     * inventory header.
     */
    private String out(String... lines) { return String.join("\n", run(lines)); }

    @Test
    void rewardsEditorsKeepItemsAndCommandsPerPlace() {
        // The new place button opens the item editor of place 3; the items put there are saved on close.
        run("join Ann", "op Ann", "give Ann DIAMOND 2", "as Ann dt rewards", "click Ann 9", "tick 1", "click Ann 35", "tick 1",
                "click Ann 45", "click Ann 9", "close Ann");
        String out = out("as Ann dt rewards", "click Ann 9", "tick 1", "look Ann");
        assertTrue(out.contains("  11: COPPER_INGOT x1 | Place #3 | Commands: 0 | Items: 1"), out);
        // Clear gives the items back.
        out = out("click Ann 11", "tick 1", "click Ann 8", "close Ann", "look Ann");
        // After the clear, the two diamonds put into the place are back in Ann's inventory at slot
        // 0.
        assertTrue(out.contains("inventory:\n  0: DIAMOND x2"), out);

        // Commands: added by chat, `cancel` adds nothing, a click removes one.
        out = out("as Ann dt rewards", "click Ann 9", "tick 1", "click Ann 9 right", "tick 1", "click Ann 8",
                "chat Ann /give {player} diamond", "tick 1", "click Ann 8", "chat Ann cancel", "tick 1", "look Ann");
        // The command typed with a leading slash is stored without it, and cancel added nothing,
        // so this command is the last slot listed.
        assertTrue(out.contains("  9: PAPER x1 | give {player} diamond | Click to remove\ninventory:"), out);
        // Clicking that command entry removes it.
        assertFalse(out("click Ann 9", "look Ann").contains("give {player}"));
    }

    @Test
    void backFromTheItemEditorListsTheSavedItems() {
        run("join Ann", "op Ann", "give Ann DIAMOND 5", "as Ann dt rewards", "click Ann 9", "tick 1", "click Ann 9", "tick 1",
                "click Ann 45", "click Ann 9");
        String out = out("click Ann 0", "tick 1", "look Ann");
        // Back in the list, place 1 shows its one saved item next to its command count.
        assertTrue(out.contains("  9: GOLD_INGOT x1 | Place #1 | Commands: 1 | Items: 1"), out);
    }
}
