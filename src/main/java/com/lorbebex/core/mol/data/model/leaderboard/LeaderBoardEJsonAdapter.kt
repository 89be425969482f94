/*
 * Converts LeaderBoardE to and from a JSON object through Moshi's streaming reader and writer. The
 * constructor gets reusable delegate adapters from the given Moshi once, and both directions pass
 * every field through them. fromJson gathers values into locals key by key and builds the object
 * only after the closing brace. toJson writes the same nine keys back in a fixed order.
 */
package com.lorbebex.core.mol.data.model.leaderboard

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class LeaderBoardEJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LeaderBoardE>() {
    /**
     * selectName returns a key's position in this list, so indices 0 to 8 pick the when branch in
     * fromJson. Reordering this list without changing those branches would store values in the
     * wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ga_title", "gametype", "lead_image", "leaderboardtitle",
            "leaderboardtype", "maxoffset", "quiztypeid", "totalplayer", "userInfo")

    /**
     * One instance serves all five String fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "gaTitle")

    /**
     * javaObjectType gives boxed Integer instead of primitive int, so the adapter can carry a null
     * Int.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "maxoffset")

    /**
     * The parameterized List<UserInfoE> type lets Moshi find an element adapter. A raw List class
     * would lose the element type.
     */
    private val userInfoEListAdapter: JsonAdapter<List<UserInfoE>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserInfoE::class.java), emptySet(),
            "userInfoE")

    override fun fromJson(reader: JsonReader): LeaderBoardE {
        var gaTitle: String? = null
        var gametype: String? = null
        var leadImage: String? = null
        var leaderboardtitle: String? = null
        var leaderboardtype: String? = null
        var maxoffset: Int? = null
        var quiztypeid: Int? = null
        var totalplayer: Int? = null
        var userInfoE: List<UserInfoE>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value. For
            // example, {"maxoffset":5,"x":1} yields maxoffset 5, skips x and leaves every other
            // field null.
            when (reader.selectName(options)) {
                0 -> gaTitle = stringAdapter.fromJson(reader)
                1 -> gametype = stringAdapter.fromJson(reader)
                2 -> leadImage = stringAdapter.fromJson(reader)
                3 -> leaderboardtitle = stringAdapter.fromJson(reader)
                4 -> leaderboardtype = stringAdapter.fromJson(reader)
                5 -> maxoffset = integerAdapter.fromJson(reader)
                6 -> quiztypeid = integerAdapter.fromJson(reader)
                7 -> totalplayer = integerAdapter.fromJson(reader)
                8 -> userInfoE = userInfoEListAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key, both the name and the value must be consumed before the
                    // next hasNext check.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so an enclosing reader such as a list continues after this
        // object.
        reader.endObject()
        return LeaderBoardE(
            gaTitle = gaTitle,
            gametype = gametype,
            leadImage = leadImage,
            leaderboardtitle = leaderboardtitle,
            leaderboardtype = leaderboardtype,
            maxoffset = maxoffset,
            quiztypeid = quiztypeid,
            totalplayer = totalplayer,
            userInfoE = userInfoE
        )
    }

    override fun toJson(writer: JsonWriter, value: LeaderBoardE?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ga_title")
        stringAdapter.toJson(writer, value.gaTitle)
        writer.name("gametype")
        stringAdapter.toJson(writer, value.gametype)
        writer.name("lead_image")
        stringAdapter.toJson(writer, value.leadImage)
        writer.name("leaderboardtitle")
        stringAdapter.toJson(writer, value.leaderboardtitle)
        writer.name("leaderboardtype")
        stringAdapter.toJson(writer, value.leaderboardtype)
        writer.name("maxoffset")
        integerAdapter.toJson(writer, value.maxoffset)
        writer.name("quiztypeid")
        integerAdapter.toJson(writer, value.quiztypeid)
        writer.name("totalplayer")
        integerAdapter.toJson(writer, value.totalplayer)
        writer.name("userInfo")
        userInfoEListAdapter.toJson(writer, value.userInfoE)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 34 is the exact length: 21 for the prefix, 12 for LeaderBoardE and 1 for
        // the closing parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("LeaderBoardE")
                .append(')')
        }
    }
}
