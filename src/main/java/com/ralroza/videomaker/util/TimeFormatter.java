/*
 * Turns millisecond durations into clock-style text, and epoch times or calendars into text
 * through SimpleDateFormat patterns, with overloads that fill in the default locale and format.
 */
package com.ralroza.videomaker.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    /**
     * Format millisecond to String
     *
     * @param format   1: mm:ss, or hh:mm:ss when there are hours; 2: hh:mm:ss; otherwise: mm:ss
     * @return a formatted time
     */
    public static String formatDuration(Locale locale, long millis, int format) {
        if (millis < 0) {
            millis = 0;
        }
        // Each unit subtracts the larger units already counted: 3,725,000 ms gives 1 h, then 62 -
        // 60 = 2 min and 3725 - 3600 - 120 = 5 s. Format 1 or 2 then yields "01:02:05", while any
        // other format yields "02:05" and drops the hour. Negative input was clamped to 0 above
        // and gives "00:00".
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long mins = TimeUnit.MILLISECONDS.toMinutes(millis)
                - TimeUnit.HOURS.toMinutes(hours);
        long secs = TimeUnit.MILLISECONDS.toSeconds(millis)
                - TimeUnit.HOURS.toSeconds(hours)
                - TimeUnit.MINUTES.toSeconds(mins);
        if (format == 1) {
            if (hours > 0) {
                return String.format(locale, "%1$02d:%2$02d:%3$02d", hours, mins, secs);
            } else {
                return String.format(locale, "%1$02d:%2$02d", mins, secs);
            }
        } else if (format == 2) {
            return String.format(locale, "%1$02d:%2$02d:%3$02d", hours, mins, secs);
        } else {
            return String.format(locale, "%1$02d:%2$02d", mins, secs);
        }
    }

    public static String formatDuration(long millis, int format) {
        return formatDuration(Locale.getDefault(), millis, format);
    }

    public static String formatDuration(long millis) {
        return formatDuration(millis, 1);
    }

    public static String formatDate(String format, long millis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            // An invalid pattern makes the constructor throw, and the pattern string itself is
            // then returned as the result.
            return sdf.format(millis);
        } catch (Exception ignored) {
        }
        return format;
    }

    public static String formatDate(String format, Calendar calendar) {
        return formatDate(format, calendar.getTimeInMillis());
    }

    public static String formatDate(String format) {
        return formatDate(format, Calendar.getInstance());
    }

}
