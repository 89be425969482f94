/*
 * Converts a JSONObject into a map, recursing into nested objects and turning arrays into lists.
 */
package app.analytics.tracking

import org.json.JSONArray
import org.json.JSONObject

internal fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith {
    // Any read that throws stores null.
    runCatching {
        when (val value = get(it)) {
            is JSONArray -> (0 until  value.length()).map { index -> value.get(index) }
            is JSONObject -> value.toMap()
            JSONObject.NULL -> null
            else -> value
        }
    }.getOrNull()
}
