package com.lorbebex.sly;

import android.content.Context;

import com.lorbebex.android.R;

import java.util.Date;

/**
 * Class for Date formatting
 */
public class SlyDateUtil {

    private static final Long SECOND_MILLIS = 1000L;
    private static final Long MINUTE_MILLIS = SECOND_MILLIS * 60;
    private static final Long HOUR_MILLIS = MINUTE_MILLIS * 60;
    private static final Long DAY_MILLIS = HOUR_MILLIS * 24;
    private static final Long WEEK_MILLIS = DAY_MILLIS * 7;
    /**
     * A month is a flat 30 days and a year a flat 365, so month and year counts are approximate.
     */
    private static final Long MONTH_MILLIS = DAY_MILLIS * 30;
    private static final Long YEAR_MILLIS = DAY_MILLIS * 365;

    /**
     * Function to convert an "hh:mm:ss" offset from string to long
     *
     * @param offset Offset in string (01:00:00)
     * @return offset in milliseconds (3600000)
     */
    public static final long convertOffsetToMs(String offset) {

        long offsetMs = 0;

        // Input must have at least three colon-separated numeric parts. Fewer throw
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] u = offset.split(":");
        int h = Integer.parseInt(u[0]);
        int m = Integer.parseInt(u[1]);
        int s = Integer.parseInt(u[2]);

        // Each part is multiplied in int before the sum is widened to long. For example,
        // "01:30:05" gives 3600000 + 1800000 + 5000 = 5405000.
        offsetMs = (h * 60 * 60 * 1000) + (m * 60 * 1000) + (s * 1000);

        return offsetMs;

    }

    /**
     * Returns how long ago the provided date was, as a string
     *
     * @param date Date to describe
     * @return Returns a string that states 'a day ago', 'X days ago', an empty string for a null date
     * or null in case date is in future
     */
    public static String timeAgo(Context context, Date date) {
        if (date == null) {
            return "";
        }

        return timeAgo(context, date.getTime());
    }

    public static String timeAgo(Context context, Long time) {
        if (time == null) {
            return "";
        }

        // Any value below 10^12 is read as seconds, so 1500000000 becomes 1500000000000.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = new Date().getTime();

        // Future or non-positive times return null, unlike the empty string returned for a null
        // input.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        // Buckets are tested smallest first and counts are floored. For example, 90 minutes gives
        // "an hour ago" and 150 minutes gives 2 hours.
        if (diff < MINUTE_MILLIS) {
            return context.getString(R.string.time_ago_just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(R.string.time_ago_a_minute_ago);
        } else if (diff < 60 * MINUTE_MILLIS) {
            return String.format(context.getString(R.string.time_ago_minutes_ago), (int) Math.floor(diff / MINUTE_MILLIS));
        } else if (diff < 2 * HOUR_MILLIS) {
            return context.getString(R.string.time_ago_an_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return String.format(context.getString(R.string.time_ago_hours_ago), (int) Math.floor(diff / HOUR_MILLIS));
        } else if (diff < 2 * DAY_MILLIS) {
            return context.getString(R.string.time_ago_a_day_ago);
        } else if (diff < 7 * DAY_MILLIS) {
            return String.format(context.getString(R.string.time_ago_days_ago), (int) Math.floor(diff / DAY_MILLIS));
        } else if (diff < 2 * WEEK_MILLIS) {
            return context.getString(R.string.time_ago_a_week_ago);
        } else if (diff < MONTH_MILLIS) {
            // This branch covers 14 to 29 days, giving 2 to 4 weeks.
            return String.format(context.getString(R.string.time_ago_weeks_ago), (int) Math.floor(diff / WEEK_MILLIS));
        } else if (diff < YEAR_MILLIS) {
            int months = (int) Math.floor(diff / MONTH_MILLIS);
            // From 30 to 59 days this is 1 and uses the singular string; 60 days gives 2.
            if (months > 1) {
                return String.format(context.getString(R.string.time_ago_months_ago), months);
            } else {
                return context.getString(R.string.time_ago_a_month_ago);
            }
        } else if (diff < 2 * YEAR_MILLIS) {
            return context.getString(R.string.time_ago_a_year_ago);
        } else {
            return String.format(context.getString(R.string.time_ago_years_ago), (int) Math.floor(diff / YEAR_MILLIS));
        }
    }

}
