package com.privimex.dtournaments.schedule;

import java.time.DayOfWeek;
import java.time.LocalDateTime;

/**
 * When a tournament or pool runs. dayOfWeek is used by WEEKLY, dayOfMonth by MONTHLY, interval by
 * HOURLY, and specificDateTime ("yyyy-MM-dd HH:mm") by SPECIFIC only.
 */
public class TournamentSchedule {

    private final boolean enabled;
    private final ScheduleType type;
    private final int hour;
    private final int minute;
    private final int interval;
    private final DayOfWeek dayOfWeek;
    private final int dayOfMonth;
    /**
     * Kept as the original text, not as the parsed LocalDateTime.
     */
    private final String specificDateTime;

    /**
     * Values are stored as given. Only specificDateTime is checked here; hour, minute, interval
     * and the day fields get no range check.
     */
    public TournamentSchedule(boolean enabled, ScheduleType type, int hour, int minute, int interval,
                              DayOfWeek dayOfWeek, int dayOfMonth, String specificDateTime) {
        this.enabled = enabled;
        this.type = type;
        this.hour = hour;
        this.minute = minute;
        this.interval = interval;
        this.dayOfWeek = dayOfWeek;
        this.dayOfMonth = dayOfMonth;
        // A null specificDateTime skips the check below, so schedules of any type other than
        // SPECIFIC need no date.
        this.specificDateTime = specificDateTime;
        // A date that can't be read throws here, so the loader refuses the file that holds it.
        if (specificDateTime != null) LocalDateTime.parse(specificDateTime, SchedulerManager.SPECIFIC_FORMAT);
    }

    /**
     * A disabled schedule still keeps all its other values.
     */
    public boolean isEnabled() { return enabled; }
    public ScheduleType getType() { return type; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getInterval() { return interval; }
    public DayOfWeek getDayOfWeek() { return dayOfWeek; }
    public int getDayOfMonth() { return dayOfMonth; }
    public String getSpecificDateTime() { return specificDateTime; }
}
