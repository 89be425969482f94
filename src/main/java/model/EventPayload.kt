/*
 * Holds one queued event and keeps its JSON as text.
 */
package model

import org.json.JSONObject

/** One queued event: its row id once stored, the stream it goes to and its JSON fields. */
class EventPayload(private val id: Long?, private val stream: String, private val payload: String) {

    /**
     * A new event has no id until it is stored.
     */
    constructor(stream: String, json: JSONObject) : this(null, stream, json.toString())

    fun primaryKey(): Number? = id

    fun stream(): String = stream

    /**
     * Parses the text on every call, so each caller gets a new JSONObject.
     */
    fun json(): JSONObject = JSONObject(payload)
}
