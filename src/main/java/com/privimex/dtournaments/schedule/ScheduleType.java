/*
 * The kinds of recurrence a tournament or pool schedule can use.
 */
package com.privimex.dtournaments.schedule;

public enum ScheduleType {
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY,
    SPECIFIC
}
