// Stand-in for AuraSkills' event (dev.aurelium.auraskills.api.event.skill.XpGainEvent): a player gains skill XP.
package dev.aurelium.auraskills.api.event.skill;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class XpGainEvent extends PlayerEvent implements Cancellable {
    private final String skill;
    private final double amount;

    public XpGainEvent(Player player, String skill, double amount) {
        super(player);
        this.skill = skill;
        this.amount = amount;
    }

    public String getSkill() { return skill; }
    public double getAmount() { return amount; }
}
