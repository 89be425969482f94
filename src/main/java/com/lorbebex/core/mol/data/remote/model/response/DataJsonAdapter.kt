/*
 * Converts Data<T> to and from JSON for one concrete T supplied at construction. "FeedTime" goes
 * to the Time adapter and "Value" goes to whatever adapter Moshi resolves for types[0], so the
 * payload's own shape is handled by that adapter. Neither key is required, and unknown keys are
 * skipped.
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import java.lang.reflect.Type
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class DataJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<Data<T>>() {

    init {
        // Exactly one type argument must be supplied, matching Data's single parameter T.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " +
                "but received ${types.size}"
        }
    }
    private val options: JsonReader.Options = JsonReader.Options.of("FeedTime", "Value")
    private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java,
        emptySet(), "feedTime")

    /**
     * types[0] is handed straight to Moshi. For example, if T is List<Foo>, Moshi returns its
     * collection adapter here.
     */
    private val nullableValueOfTAdapter: JsonAdapter<T?> =
        moshi.adapter(types[0], emptySet(), "value")

    override fun fromJson(reader: JsonReader): Data<T> {
        var feedTime: Time? = null
        var value: T? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> feedTime = this.nullableTimeAdapter.fromJson(reader)
                // The Value subtree is consumed entirely by the T adapter. Any parse failure there
                // propagates out of this method.
                1 -> value = this.nullableValueOfTAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Data<T>(
            feedTime = feedTime,
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value: Data<T>?) {
        // A null value is refused here; callers that need null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("FeedTime")
        this.nullableTimeAdapter.toJson(writer, value.feedTime)
        writer.name("Value")
        this.nullableValueOfTAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Data").append(')')
    }
}
