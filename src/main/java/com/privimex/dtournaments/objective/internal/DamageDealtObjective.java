/*
 * Converts damage that players deal to other entities into points, one point per unit of final
 * damage after rounding, credited under this objective's id.
 */
package com.privimex.dtournaments.objective.internal;

import com.privimex.dtournaments.DTournaments;
import com.privimex.dtournaments.objective.AbstractInternalObjective;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;

public class DamageDealtObjective extends AbstractInternalObjective {

    public DamageDealtObjective(Plugin plugin) { super(plugin); }

    @Override public String getId()          { return "damage_dealt"; }
    @Override public String getDisplayName() { return "Damage Dealt"; }

    /** Final damage a player deals, rounded, e.g. 2.5 scores 3. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        // Arrows, mobs and other non-player damagers fail this check, so only direct hits by a
        // player score.
        if (!(event.getDamager() instanceof Player player)) return;
        // Math.round on a double returns a long, so a hit below 0.5 becomes 0 and still reaches
        // incrementScore with zero.
        DTournaments.getInstance().getTournamentManager()
                .incrementScore(player.getUniqueId(), getId(), Math.round(event.getFinalDamage()));
    }
}
