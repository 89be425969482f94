/*
 * Converts BaseResponseTypeMeta to and from JSON, passing the single "Meta" key to Moshi's adapter
 * for Meta. Every other key, including a "Data" payload, is skipped. This lets a reply's status be
 * read without knowing its payload type.
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class BaseResponseTypeMetaJsonAdapter(moshi: Moshi) : JsonAdapter<BaseResponseTypeMeta>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Meta")
    /**
     * The adapter is nullable here, so a missing or null "Meta" produces meta = null instead of
     * the error BaseResponseJsonAdapter raises.
     */
    private val nullableMetaAdapter: JsonAdapter<Meta?> =
        moshi.adapter(Meta::class.java, emptySet(), "meta")

    override fun fromJson(reader: JsonReader): BaseResponseTypeMeta {
        var meta: Meta? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // If "Meta" appears more than once, the last occurrence wins.
                0 -> meta = this.nullableMetaAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return BaseResponseTypeMeta(
            meta = meta,
        )
    }

    override fun toJson(writer: JsonWriter, value: BaseResponseTypeMeta?) {
        // A null value is refused here; callers that need null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Meta")
        this.nullableMetaAdapter.toJson(writer, value.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("BaseResponseTypeMeta").append(')')
    }
}
