/*
 * Turns player level changes into points equal to the levels gained, ignoring changes that lower
 * the level or leave it the same.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.plugin.Plugin;

public class LevelUpObjective extends AbstractInternalObjective {

    public LevelUpObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "level_up"; }
    @Override public String getDisplayName() { return "Levels Gained"; }

    /** Scores the levels gained; losing levels (death, enchanting) scores nothing. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLevel(PlayerLevelChangeEvent event) {
        // Example: going from level 5 to 8 gives 3; dying from 8 to 0 gives -8, which the next
        // check drops.
        int gained = event.getNewLevel() - event.getOldLevel();
        if (gained <= 0) return;
        // A jump of several levels scores all of them in one call.
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(event.getPlayer().getUniqueId(), getId(), gained);
    }
}
