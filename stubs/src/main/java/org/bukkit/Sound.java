// Stand-in for the Paper API (org.bukkit.Sound): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP, UI_TOAST_CHALLENGE_COMPLETE, ENTITY_EXPERIENCE_ORB_PICKUP
}
