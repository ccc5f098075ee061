/*
 * Turns a "yyyy-MM-dd HH:mm:ss" time into text relative to now. The checks run from the smallest
 * span up. Past 30 days the date part is returned.
 */
package com.example.threelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A "yyyy-MM-dd HH:mm:ss" time as text relative to now.
 */
public class RelativeDateFormat {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(String date) throws ParseException {
        // Parsed in the device's default time zone; a time in the future gives a negative delta
        // and so "刚刚".
        long delta = System.currentTimeMillis() - new SimpleDateFormat(TimeUtils.PATTERN, Locale.CHINA).parse(date).getTime();
        if (delta < MINUTE) {
            return "刚刚";
        }
        if (delta < HOUR) {
            return delta / MINUTE + "分钟前";
        }
        if (delta < DAY) {
            // For example, 90 minutes gives 90/60, which truncates to "1小时前".
            return delta / HOUR + "小时前";
        }
        if (delta < 2 * DAY) {
            // Anything from 24 up to 48 hours ago, such as 36 hours, shows as "昨天".
            return "昨天";
        }
        if (delta < 30 * DAY) {
            return delta / DAY + "天前";
        }
        // The first ten characters are the "yyyy-MM-dd" part of the pattern.
        return date.substring(0, 10);
    }
}
