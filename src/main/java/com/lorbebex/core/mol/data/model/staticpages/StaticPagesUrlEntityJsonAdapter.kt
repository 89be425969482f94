/*
 * Converts StaticPagesUrlEntity to and from a JSON object with the single key moreOrLess. The
 * nested object under that key is handed to the adapter that Moshi returns for MoreOrLess. Reading
 * skips every other key and keeps the last moreOrLess if the key repeats. It throws when
 * moreOrLess is null or absent, so a returned entity always holds a non-null nested value.
 */
package com.lorbebex.core.mol.data.model.staticpages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorbebex.core.mol.data.model.staticpages.StaticPagesUrlEntity.MoreOrLess

class StaticPagesUrlEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StaticPagesUrlEntity>() {

    private val options: JsonReader.Options = JsonReader.Options.of("moreOrLess")

    /**
     * The nested adapter is looked up once, when this adapter is built, and reused for every read
     * and write.
     */
    private val moreOrLessAdapter: JsonAdapter<MoreOrLess> = moshi.adapter(
        MoreOrLess::class.java,
        emptySet(),
        "moreOrLess"
    )

    override fun toJson(writer: JsonWriter, value: StaticPagesUrlEntity?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("moreOrLess")
        moreOrLessAdapter.toJson(writer, value.moreOrLess)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): StaticPagesUrlEntity {
        var moreOrLess: MoreOrLess? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails at once, before the rest of the object is read.
                0 -> moreOrLess = moreOrLessAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("moreOrLess", "moreOrLess", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // The missing-property check runs after endObject, so the whole object is consumed before
        // an absent moreOrLess is reported.
        return StaticPagesUrlEntity(
            moreOrLess = moreOrLess ?: throw Util.missingProperty("moreOrLess", "moreOrLess", reader)
        )
    }

    override fun toString() = buildString {
        append("GeneratedJsonAdapter(").append("StaticPagesUrlEntity").append(')')
    }
}
