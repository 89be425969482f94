/*
 * Each logger writes to the Android log under its own tag and checks a single level, shared by all
 * loggers, before writing. Verbose needs level 3, debug and info need 2, and warnings need 1.
 * Errors are always written.
 */
package tv.freewheel.utils;

import android.util.Log;

/**
 * Log of the ad SDK, tagged with the class of its owner. Level 3 is verbose and turns the ad
 * server's debug output on; the default, 1, writes warnings and errors only.
 */
public class Logger {
    private static int logLevel = 1;

    private final String tag;

    private Logger(Object owner) {
        // A Class owner names the logger after that class, and any other owner after its runtime
        // class. A CTSTemporalSlot passing this gets the tag FWCTSTemporalSlot.
        String name = owner instanceof Class ? ((Class<?>) owner).getSimpleName() : owner.getClass().getSimpleName();
        tag = "FW" + name;
    }

    public static Logger getLogger(Object owner) {
        // Every call builds a new logger; none is cached.
        return new Logger(owner);
    }

    public static Logger getLogger(Object owner, boolean shared) {
        return new Logger(owner);
    }

    /** Same as getLogger. */
    public static Logger a(Object owner) {
        return new Logger(owner);
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public void verbose(String message) {
        if (logLevel >= 3) Log.v(tag, message);
    }

    public void debug(String message) {
        if (logLevel >= 2) Log.d(tag, message);
    }

    public void info(String message) {
        if (logLevel >= 2) Log.i(tag, message);
    }

    public void warn(String message) {
        if (logLevel >= 1) Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    /** Same as verbose. */
    public void b(String message) {
        verbose(message);
    }

    /** Same as debug. */
    public void c(String message) {
        debug(message);
    }

    /** Same as error. */
    public void e(String message) {
        error(message);
    }
}
