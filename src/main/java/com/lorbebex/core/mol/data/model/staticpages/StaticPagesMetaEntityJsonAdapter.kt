/*
 * Converts StaticPagesMetaEntity to and from a JSON object with the keys afterBody and head,
 * reading and writing both through one shared String adapter. Reading puts each known key into a
 * nullable local and skips any other key. It builds the entity only after the object is closed. A
 * key that is null or missing throws an exception that names both the property and the JSON key.
 */
package com.lorbebex.core.mol.data.model.staticpages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StaticPagesMetaEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StaticPagesMetaEntity>() {

    /**
     * The order of these names sets the indices handled in fromJson: 0 is afterBody and 1 is head.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("afterBody", "head")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "afterBody"
    )

    override fun toJson(writer: JsonWriter, value: StaticPagesMetaEntity?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("afterBody")
        stringAdapter.toJson(writer, value.afterBody)
        writer.name("head")
        stringAdapter.toJson(writer, value.head)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): StaticPagesMetaEntity {
        var afterBody: String? = null
        var head: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // If a key appears twice, its branch runs again and the last value wins.
            when (reader.selectName(options)) {
                0 -> afterBody = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("afterBody", "afterBody", reader)
                1 -> head = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("head", "head", reader)
                -1 -> {
                    // An unknown key is dropped name first and then value, so extra fields in the
                    // object do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return StaticPagesMetaEntity(
            afterBody = afterBody ?: throw Util.missingProperty("afterBody", "afterBody", reader),
            head = head ?: throw Util.missingProperty("head", "head", reader)
        )
    }

    override fun toString() = buildString {
        append("GeneratedJsonAdapter(").append("StaticPagesMetaEntity").append(')')
    }
}
