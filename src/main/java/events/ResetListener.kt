/*
 * Registered with ResetDispatcher, which calls onReset on each reset.
 */
package events

/** Told when the game's stored user data is cleared. */
interface ResetListener {
    fun onReset()
}
