/*
 * A single process-wide flag that starts false, so debug output is off until something sets it.
 */
package app.debug

/** Whether the game's debug tools are on; only then does a round send its format with each answer. */
object DebugToolsPlugin {
    var canDebug: Boolean = false
}
