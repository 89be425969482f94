/*
 * Ordered verbosity choices for the analytics log: NONE, ERROR, DEBUG.
 */
package logging

/** How much the analytics SDK writes to the log; NONE writes nothing. */
enum class LogLevel {
    NONE,
    ERROR,
    DEBUG
}
