/*
 * Converts UserInfoE to and from a JSON object. Unlike the sibling adapters, it needs a third
 * delegate for the Long social_id. fromJson collects the seven known keys into locals in whatever
 * order they arrive, skips unknown keys and then builds the object. toJson emits all seven keys in
 * a fixed order. Delegates are created once from the Moshi passed in and are reused for every
 * call.
 */
package com.lorbebex.core.mol.data.model.leaderboard

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserInfoEJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserInfoE>() {
    /**
     * The index that selectName returns from this list drives the branch in fromJson, for example
     * "social_id" at 6. Keep the two in step.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("quizid", "guid", "rank", "fullname", "overallpoints", "trend", "social_id")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "quizid")

    /**
     * Boxed Integer, so rank, overallpoints and trend can be null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "rank")

    /**
     * A separate Long adapter is needed: a social_id such as 10000000000 does not fit in an Int.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "social_id")

    override fun fromJson(reader: JsonReader): UserInfoE {
        var quizId: String? = null
        var guid: String? = null
        var rank: Int? = null
        var fullName: String? = null
        var overallPoints: Int? = null
        var trend: Int? = null
        var socialId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an absent key stays null.
            when (reader.selectName(options)) {
                0 -> quizId = stringAdapter.fromJson(reader)
                1 -> guid = stringAdapter.fromJson(reader)
                2 -> rank = integerAdapter.fromJson(reader)
                3 -> fullName = stringAdapter.fromJson(reader)
                4 -> overallPoints = integerAdapter.fromJson(reader)
                5 -> trend = integerAdapter.fromJson(reader)
                6 -> socialId = longAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key, the name and the value are both consumed.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so a surrounding list can move on to its next element.
        reader.endObject()
        return UserInfoE(
            quizid = quizId,
            guid = guid,
            rank = rank,
            fullname = fullName,
            overallpoints = overallPoints,
            trend = trend,
            social_id = socialId
        )
    }

    override fun toJson(writer: JsonWriter, value: UserInfoE?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list.
        writer.beginObject()
        writer.name("quizid")
        stringAdapter.toJson(writer, value.quizid)
        writer.name("guid")
        stringAdapter.toJson(writer, value.guid)
        writer.name("rank")
        integerAdapter.toJson(writer, value.rank)
        writer.name("fullname")
        stringAdapter.toJson(writer, value.fullname)
        writer.name("overallpoints")
        integerAdapter.toJson(writer, value.overallpoints)
        writer.name("trend")
        integerAdapter.toJson(writer, value.trend)
        writer.name("social_id")
        longAdapter.toJson(writer, value.social_id)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the exact length: 21 for the prefix, 9 for UserInfoE and 1 for the parenthesis.
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("UserInfoE")
                .append(')')
        }
    }
}
