/*
 * Wraps one shared SLF4J logger so that each message carries a version tag and, when known, the
 * caller's class name as a category. Each level method builds that prefix and prepends it to the
 * message or format string before delegating.
 */
package com.garlavo.android.chromecast.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cast Logger
 *
 */
public class CastLogger {

    /**
     * Cast's logger tag in logcat
     */
    private static final String NLCAST_LOGGER_TAG = "NLChromecast";
    private static final String VERSION = "3.7.0";
    /**
     * Every instance shares this single logger, so filtering by this tag covers every category;
     * the category shows up only inside the message text.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NLCAST_LOGGER_TAG);

    /**
     * Creates an instance whose messages are tagged with the simple name of the given class.
     * @see CastLogger#CastLogger(String)
     */
    public static CastLogger create(final Class<?> clazz) {
        // A null class gives a null category, which prefix() leaves out, so only the version tag
        // is shown.
        return new CastLogger(clazz == null ? null : clazz.getSimpleName());
    }

    private final String category;

    private CastLogger(final String category) {
        this.category = category;
    }

    public void debug(final String msg) {
        LOGGER.debug(prefix() + msg);
    }

    public void debug(final String format, final Object... arguments) {
        // The prefix is joined onto the format string, so the {} placeholders in the format are
        // still filled from arguments.
        LOGGER.debug(prefix() + format, arguments);
    }

    public void info(final String msg) {
        LOGGER.info(prefix() + msg);
    }

    public void info(final String format, final Object... arguments) {
        LOGGER.info(prefix() + format, arguments);
    }

    public void warn(final String msg) {
        LOGGER.warn(prefix() + msg);
    }

    public void warn(final String format, final Object... arguments) {
        LOGGER.warn(prefix() + format, arguments);
    }

    public void error(final String msg) {
        LOGGER.error(prefix() + msg);
    }

    public void error(final String format, final Object... arguments) {
        LOGGER.error(prefix() + format, arguments);
    }

    private String prefix() {
        // Example: category "Foo" yields "[3.7.0] [Foo] " before the message text.
        return category == null ? "[" + VERSION + "] " : "[" + VERSION + "] " + "[" + category + "] ";
    }

}
