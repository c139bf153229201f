// Stand-in for MythicMobs' event (io.lumine.mythic.bukkit.events.MythicMobDeathEvent): a mythic mob dies.
package io.lumine.mythic.bukkit.events;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class MythicMobDeathEvent extends Event implements Cancellable {
    /** A mob type, known by its internal name. */
    public record MobType(String getInternalName) {}

    private final LivingEntity killer;
    private final MobType mobType;

    public MythicMobDeathEvent(LivingEntity killer, MobType mobType) {
        this.killer = killer;
        this.mobType = mobType;
    }

    public LivingEntity getKiller() { return killer; }
    public MobType getMobType() { return mobType; }
}
