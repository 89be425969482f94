/*
 * Pattern-based number reading, plus a null-or-empty check.
 */
package tv.freewheel.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the ad SDK. The number parsers read the leading number of a value such as an
 * HLS tag's "30.000,title" and give 0 when there is none.
 */
public class StringUtils {
    /**
     * Optional leading spaces and an optional minus, then digits, then an optional fraction.
     * 30.000,title gives 30.0, while .5, +3 and 1e3 give 0, 0 and 1.
     */
    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*(-?\\d+(\\.\\d+)?)");

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The leading decimal number of the value. */
    public static double c(String value) {
        if (value == null) return 0;
        Matcher m = LEADING_NUMBER.matcher(value);
        return m.find() ? Double.parseDouble(m.group(1)) : 0;
    }

    /** The leading whole number of the value. */
    public static int e(String value) {
        // The cast truncates toward zero, so -2.7 gives -2.
        return (int) c(value);
    }
}
