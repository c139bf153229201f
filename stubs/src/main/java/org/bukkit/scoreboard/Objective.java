// Stand-in for the Paper API (org.bukkit.scoreboard.Objective): a titled list of entries with scores.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Objective {
    /** Score by entry. */
    public final Map<String, Integer> scores = new LinkedHashMap<>();
    DisplaySlot slot;
    private Component displayName;

    Objective(Component displayName) { this.displayName = displayName; }

    /**
     * Other objectives keep this slot here, unlike Bukkit.
     */
    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
    public Component displayName() { return displayName; }
    public void displayName(Component displayName) { this.displayName = displayName; }
    public Score getScore(String entry) { return new Score(this, entry); }
}
