/*
 * Declaration order is the severity order, so ordinal comparisons follow it.
 */
package app.logging.level

/** Severity of a remote log, lowest first: a log is sent when it is at least the configured minimum. */
enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    CRITICAL,
}
