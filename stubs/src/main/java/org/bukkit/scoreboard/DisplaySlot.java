// Stand-in for the Paper API (org.bukkit.scoreboard.DisplaySlot): where an objective shows.
package org.bukkit.scoreboard;

public enum DisplaySlot { SIDEBAR }
