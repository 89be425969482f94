/*
 * A Moshi adapter that reads and writes Time as a JSON object with string fields ISTtime and
 * UTCtime. fromJson walks the object's names, fills the matching field for each known key and
 * skips unknown names and their values. Keys that are absent leave the field null. toJson always
 * writes both names in that order. Passing a null Time to toJson throws, so nullable values need
 * the nullSafe wrapper.
 */
package com.lorbebex.core.mol.data.remote.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimeJsonAdapter(moshi: Moshi) : JsonAdapter<Time>() {
    /**
     * selectName returns the index in this list (0 for ISTtime, 1 for UTCtime) or -1, which the
     * branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ISTtime", "UTCtime")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "iSTtime",
    )

    override fun fromJson(reader: JsonReader): Time? {
        reader.beginObject()
        var iSTtime: String? = null
        var utcTime: String? = null

        while (reader.hasNext()) {
            // For example, with {"UTCtime":"x","zone":1} the first name gives 1 and sets utcTime.
            // The second gives -1 and is skipped, so Time is built with iSTtime null.
            val selectName = this.options.let { options -> reader.selectName(options) }
            if (selectName == -1) {
                reader.skipName()
                reader.skipValue()
            } else if (selectName == 0) {
                iSTtime = this.stringAdapter.fromJson(reader)
            } else if (selectName == 1) {
                utcTime = this.stringAdapter.fromJson(reader)
            } else {
                continue
            }
        }

        // endObject must follow the loop so the reader is left positioned after this object for
        // the enclosing parse.
        reader.endObject()
        return Time(
            iSTtime = iSTtime,
            uTCtime = utcTime,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Time?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ISTtime")
        stringAdapter.toJson(writer, value_.iSTtime)
        writer.name("UTCtime")
        stringAdapter.toJson(writer, value_.uTCtime)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(capacity = 26) {
            append("GeneratedJsonAdapter(")
            append("Time")
            append(')')
        }
    }
}
