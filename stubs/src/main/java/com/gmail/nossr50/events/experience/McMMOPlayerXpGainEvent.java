// Stand-in for mcMMO's event (com.gmail.nossr50.events.experience.McMMOPlayerXpGainEvent): a player gains skill XP.
package com.gmail.nossr50.events.experience;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public class McMMOPlayerXpGainEvent extends PlayerEvent implements Cancellable {
    /** The skills XP is gained in. */
    public enum Skill { ACROBATICS, ALCHEMY, ARCHERY, AXES, EXCAVATION, FISHING, HERBALISM, MINING, REPAIR, SALVAGE,
        SMELTING, SWORDS, TAMING, UNARMED, WOODCUTTING }

    private final Skill skill;
    private final float xp;

    public McMMOPlayerXpGainEvent(Player player, Skill skill, float xp) {
        super(player);
        this.skill = skill;
        this.xp = xp;
    }

    public Skill getSkill() { return skill; }
    public float getRawXpGained() { return xp; }
}
