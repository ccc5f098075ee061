/*
 * Formats epoch milliseconds as text in the pattern that RelativeDateFormat also parses.
 */
package com.example.threelibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    //epoch ms as "yyyy-MM-dd HH:mm:ss"
    public static String stampToDate(String stamp) {
        // The stamp must be decimal milliseconds; other text throws NumberFormatException.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(Long.parseLong(stamp)));
    }
}
