/*
 * Serializes any object to JSON with one shared Gson, turning failures into null.
 */
package analytics.json

import com.google.gson.Gson

private val gson = Gson()

/** This object as JSON; null when it can't be written. */
internal fun Any.toJson(): String? = runCatching { gson.toJson(this) }.getOrNull()
