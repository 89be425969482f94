/*
 * Converts Meta to and from JSON. fromJson collects the four keys into nullable locals and only
 * then builds Meta. RetVal is the only required key: a JSON null for it fails while reading, and
 * an absent RetVal fails after the object closes. Unknown keys are skipped.
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class MetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Meta>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("Message", "RetVal", "Success", "Timestamp")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")
    /**
     * Int::class.java requests Moshi's primitive int adapter, unlike the boxed types used for the
     * other fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "retVal")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java,
        emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): Meta {
        var message: String? = null
        // Held as Int? even though Meta.retVal is non-null, so an absent key can be told apart
        // after the loop.
        var retVal: Int? = null
        var success: Boolean? = null
        var timestamp: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> message = this.nullableStringAdapter.fromJson(reader)
                // An explicit null for "RetVal" stops parsing here, with the reader's path in the
                // message.
                1 -> retVal = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retVal",
                    "RetVal", reader)
                2 -> success = this.nullableBooleanAdapter.fromJson(reader)
                3 -> timestamp= this.nullableTimeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Meta(
            message = message,
            retVal = retVal ?: throw Util.missingProperty("retVal", "RetVal", reader),
        	success = success,
            timestamp = timestamp
        )
    }

    override fun toJson(writer: JsonWriter, value: Meta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Message")
        this.nullableStringAdapter.toJson(writer, value.message)
        writer.name("RetVal")
        // retVal is non-null, so this key always carries a number.
        this.intAdapter.toJson(writer, value.retVal)
        writer.name("Success")
        this.nullableBooleanAdapter.toJson(writer, value.success)
        writer.name("Timestamp")
        this.nullableTimeAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Meta").append(')')
    }
}
