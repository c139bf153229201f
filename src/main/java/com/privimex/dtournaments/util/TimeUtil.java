package com.privimex.dtournaments.util;

/**
 * Time helpers for countdowns shown to players.
 */
public final class TimeUtil {

    private TimeUtil() {}

    /**
     * Formats seconds from the largest non-zero unit down, e.g. 65 gives "1m 5s" and 93784 gives
     * "1d 2h 3m 4s". A negative value shows as "0s".
     */
    public static String format(long seconds) {
        long s = Math.max(0, seconds);
        // Each unit takes what is left after the larger ones: 3725 gives 1 hour, then 125 left
        // gives 2 minutes, then 5 seconds.
        long days = s / 86_400, hours = s % 86_400 / 3_600, minutes = s % 3_600 / 60, secs = s % 60;
        if (days > 0) return days + "d " + hours + "h " + minutes + "m " + secs + "s";
        // Once a larger unit is shown, the smaller ones always follow, e.g. 3600 gives "1h 0m 0s".
        if (hours > 0) return hours + "h " + minutes + "m " + secs + "s";
        if (minutes > 0) return minutes + "m " + secs + "s";
        return secs + "s";
    }

    /**
     * Whole seconds from now until the given epoch millisecond; negative once it has passed.
     */
    public static long remainingSeconds(long endsAtMillis) {
        // Integer division truncates toward zero, so 1999 ms left gives 1, and 500 ms past the end
        // gives 0 rather than a negative value.
        return (endsAtMillis - System.currentTimeMillis()) / 1000L;
    }
}
