// Stand-in for the Paper API (org.bukkit.OfflinePlayer): a player known by UUID, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    /** Null for a player never seen in this run. */
    String getName();
    /** The online player, or null. */
    default Player getPlayer() { return Bukkit.getPlayer(getUniqueId()); }
}
