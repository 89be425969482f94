/*
 * Converts SelfRankE to and from a JSON object with Moshi's streaming API. fromJson reads keys in
 * any order into nullable locals, discards keys it does not know and builds the object at the end.
 * toJson writes all six keys in a fixed order and refuses a null value. Two delegate adapters, one
 * for String and one for Int, are created once per instance and shared by every field.
 */
package com.lorbebex.core.mol.data.model.leaderboard

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SelfRankEJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SelfRankE>() {
    /**
     * The list position of each key is the branch index in fromJson, so "trend" at 4 sets trend.
     * Both must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("guid", "rank", "fullname", "selfrank", "trend", "overallpoints")

    /**
     * Serves guid and fullname.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "guid")

    /**
     * Boxed Integer lets the four Int fields read and write null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "rank")

    override fun fromJson(reader: JsonReader): SelfRankE {
        var guid: String? = null
        var rank: Int? = null
        var fullName: String? = null
        var selfrank: Int? = null
        var trend: Int? = null
        var overallpoints: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value. A key that never appears leaves its
            // field null.
            when (reader.selectName(options)) {
                0 -> guid = stringAdapter.fromJson(reader)
                1 -> rank = integerAdapter.fromJson(reader)
                2 -> fullName = stringAdapter.fromJson(reader)
                3 -> selfrank = integerAdapter.fromJson(reader)
                4 -> trend = integerAdapter.fromJson(reader)
                5 -> overallpoints = integerAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and the value must be skipped to stay aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so outer parsing can continue.
        reader.endObject()
        return SelfRankE(
            guid = guid,
            rank = rank,
            fullName = fullName,
            selfrank = selfrank,
            trend = trend,
            overallpoints = overallpoints
        )
    }

    override fun toJson(writer: JsonWriter, value: SelfRankE?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guid")
        stringAdapter.toJson(writer, value.guid)
        writer.name("rank")
        integerAdapter.toJson(writer, value.rank)
        writer.name("fullname")
        stringAdapter.toJson(writer, value.fullName)
        writer.name("selfrank")
        integerAdapter.toJson(writer, value.selfrank)
        writer.name("trend")
        integerAdapter.toJson(writer, value.trend)
        writer.name("overallpoints")
        integerAdapter.toJson(writer, value.overallpoints)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the exact length: 21 for the prefix, 9 for SelfRankE and 1 for the parenthesis.
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("SelfRankE")
                .append(')')
        }
    }
}
