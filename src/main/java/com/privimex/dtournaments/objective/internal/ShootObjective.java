/*
 * Counts bow shots fired by players, one point per shot, regardless of the projectile or how far
 * the bow was drawn.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.plugin.Plugin;

public class ShootObjective extends AbstractInternalObjective {

    public ShootObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "shoot"; }
    @Override public String getDisplayName() { return "Bow Shots"; }

    /**
     * Shots cancelled by another listener don't count.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {
        // Skeletons and other mobs fire this event too; only a Player shooter is scored.
        if (!(event.getEntity() instanceof Player player)) return;
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(player.getUniqueId(), getId(), 1L);
    }
}
