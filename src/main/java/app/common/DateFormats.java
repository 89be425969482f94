/*
 * Shared formatters that use US-locale month and weekday names and are used by reference rather
 * than built for each call. Only ISO_DATE and TIME_24H_SECONDS are pinned to the Los Angeles zone;
 * the rest format and parse in the device's default zone.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormats {

    public static final TimeZone LA_TIME_ZONE = TimeZone.getTimeZone(("America/Los_Angeles"));

    /**
     * Z reads and writes a numeric offset such as -0800.
     */
    public static final SimpleDateFormat ISO_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    public static final SimpleDateFormat MONTH_DAY_YEAR = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    public static final SimpleDateFormat WEEKDAY_MONTH_DAY = new SimpleDateFormat("EEEE, MMM d", Locale.US);
    public static final SimpleDateFormat ISO_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat TIME_12H = new SimpleDateFormat("h:mm a", Locale.US);
    public static final SimpleDateFormat TIME_24H_SECONDS = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public static final SimpleDateFormat TIME_12H_ZONE = new SimpleDateFormat("h:mm a z", Locale.US);
    public static final SimpleDateFormat WEEKDAY_DATETIME = new SimpleDateFormat("EEEE MMM d, h:mm a", Locale.US);
    public static final SimpleDateFormat WEEKDAY_TIME = new SimpleDateFormat("EEE, h:mm a", Locale.US);
    public static final SimpleDateFormat MONTH_DAY = new SimpleDateFormat("MMM d", Locale.US);
    public static final SimpleDateFormat DATETIME_ZONE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US);

    static {
        ISO_DATE.setTimeZone(LA_TIME_ZONE);
        TIME_24H_SECONDS.setTimeZone(LA_TIME_ZONE);
    }
}
