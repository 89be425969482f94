/*
 * Copies the log's metadata into a map, appends message, level name and schema version, and writes
 * the map as JSON with one shared Gson. Any exception becomes null.
 */
package serialization

import com.google.gson.Gson
import com.ixsafen.blazesdk.logger.models.BlazeLog

/** Writes a remote log as the JSON object the backend takes: its metadata plus message and level. */
object EventSerializer {
    private val gson = Gson()

    /** Null when the log can't be written. */
    fun serialize(log: BlazeLog): String? = try {
        gson.toJson(
            LinkedHashMap<String, Any?>(log.metadata).apply {
                put("message", log.message)
                put("level", log.logLevel.name)
                put("schema_version", log.apiSchemeVersion)
            },
        )
    } catch (e: Exception) {
        null
    }
}
