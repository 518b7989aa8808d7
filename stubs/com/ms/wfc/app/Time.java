package com.ms.wfc.app;

import java.time.LocalDateTime;

/**
 * Stand-in for the Windows Foundation Classes' Time, which is not available here:
 * a point in local time, as Timer uses it.
 */
public class Time
{
    private LocalDateTime value;

    /** now */
    public Time()
    {
        this(LocalDateTime.now());
    }

    /** parses what toString gives */
    public Time(String time)
    {
        this(LocalDateTime.parse(time));
    }

    private Time(LocalDateTime value)
    {
        this.value = value;
    }

    public Time addMinutes(int minutes)
    {
        return new Time(value.plusMinutes(minutes));
    }

    /** negative when a is before b, 0 when they are the same, positive when a is after b */
    public static int compare(Time a, Time b)
    {
        return a.value.compareTo(b.value);
    }

    public String toString()
    {
        return value.toString();
    }
}
