// Stand-in for the Paper API (org.bukkit.Sound): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, UI_TOAST_CHALLENGE_COMPLETE
}
