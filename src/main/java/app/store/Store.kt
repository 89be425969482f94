/*
 * getValues returns the private map itself, typed read-only, not a copy.
 */
package app.store

/** The game's translated texts by key; a key with no text falls back to the caller's default. */
object Store {
    private val values = HashMap<String, String>()

    fun getValues(): Map<String, String> = values
}
