/*
 * Formats epoch milliseconds and compares calendar days, all in the device's default time zone and
 * locale.
 */
package com.meltezo.novel.sdk.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String format(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * The time as "yyyy-MM-dd HH:mm".
     */
    public static String formatDate(long millis) {
        // A new SimpleDateFormat on each call, because that class is not safe to share between
        // threads.
        return format(millis, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
    }

    /**
     * True when the time falls on the current calendar day.
     */
    public static boolean isToday(long millis) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // Comparing the year as well keeps the same day number in different years apart.
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
