/*
 * Every method ends in Log.println with the caller's tag: logDebug, d and logMessage write at
 * debug level, and logError at error level.
 */
package com.lansano.otpublishers.headless.Internal.Log;

import android.util.Log;

/** The consent SDK's log, written to logcat under each caller's tag. */
public final class OTLogger {

    private OTLogger() {
    }

    /**
     * level is an android.util.Log priority such as Log.DEBUG.
     */
    public static void log(String tag, int level, String message) {
        Log.println(level, tag, message);
    }

    public static void logError(String tag, String message) {
        log(tag, Log.ERROR, message);
    }

    public static void logDebug(String tag, String message) {
        log(tag, Log.DEBUG, message);
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void logMessage(String tag, String message) {
        logDebug(tag, message);
    }
}
