/*
 * Converts User to and from a JSON object for Moshi. fromJson walks the object's names and matches
 * each one by its position in the options table. It hands each value to one of three shared
 * adapters, for Long, String or Int, then builds a User from whatever it found. toJson goes
 * through writeUser, which writes the same eleven names in the same order. The options list, the
 * when branches and the User constructor must stay in step.
 */
package com.lorbebex.core.mol.business.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {

    /**
     * selectName returns a name's position in this list, so index 0 is userId and 10 is
     * gameSessionToken. The when branches in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("userId",
                    "socialId",
                    "firstName",
                    "lastName",
                    "teamName",
                    "guid",
                    "teamId",
                    "favTeamId",
                    "hasTeam",
                    "appToken",
                    "gameSessionToken")

    /**
     * Long::class.javaObjectType is the boxed java.lang.Long, which fits the nullable properties.
     * This one instance serves userId, teamId and favTeamId alike.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
            emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "socialId")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "hasTeam")

    /**
     * The capacity of 26 is exactly the length of the returned text: 21 characters for the prefix
     * through its opening parenthesis, 4 for User and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
    }

    override fun fromJson(reader: JsonReader): User {
        // Every property starts as null, so a key that never appears leaves that User field null
        // instead of failing. A key seen twice keeps its last value.
        var userId: Long? = null
        var socialId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var teamName: String? = null
        var guid: String? = null
        var teamId: Long? = null
        var favTeamId: Long? = null
        var hasTeam: Int? = null
        var appToken: String? = null
        var gameSessionToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userId = longAdapter.fromJson(reader)
                }
                1 -> {
                    socialId = stringAdapter.fromJson(reader)
                }
                2 -> {
                    firstName = stringAdapter.fromJson(reader)
                }
                3 -> {
                    lastName = stringAdapter.fromJson(reader)
                }
                4 -> {
                    teamName = stringAdapter.fromJson(reader)
                }
                5 -> {
                    guid = stringAdapter.fromJson(reader)
                }
                6 -> {
                    teamId = longAdapter.fromJson(reader)
                }
                7 -> {
                    favTeamId = longAdapter.fromJson(reader)
                }
                8 -> {
                    hasTeam = integerAdapter.fromJson(reader)
                }
                9 -> {
                    appToken = stringAdapter.fromJson(reader)
                }
                10 -> {
                    gameSessionToken = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName must run first.
                    // skipValue then drops the whole value, nested objects included, which keeps
                    // the reader aligned for the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return User(userId = userId,
                socialId = socialId,
                firstName = firstName,
                lastName = lastName,
                teamName = teamName,
                guid = guid,
                teamId = teamId,
                favTeamId = favTeamId,
                hasTeam = hasTeam,
                appToken = appToken,
                gameSessionToken = gameSessionToken)
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        writeUser(writer, value)
    }

    fun writeUser(writer: JsonWriter, value_: User?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven names are always written in the options order. A null property becomes a null
        // value, which a Moshi JsonWriter drops unless serializeNulls is on.
        writer.beginObject()
        writer.name("userId")
        longAdapter.toJson(writer, value_.userId)
        writer.name("socialId")
        stringAdapter.toJson(writer, value_.socialId)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("teamName")
        stringAdapter.toJson(writer, value_.teamName)
        writer.name("guid")
        stringAdapter.toJson(writer, value_.guid)
        writer.name("teamId")
        longAdapter.toJson(writer, value_.teamId)
        writer.name("favTeamId")
        longAdapter.toJson(writer, value_.favTeamId)
        writer.name("hasTeam")
        integerAdapter.toJson(writer, value_.hasTeam)
        writer.name("appToken")
        stringAdapter.toJson(writer, value_.appToken)
        writer.name("gameSessionToken")
        stringAdapter.toJson(writer, value_.gameSessionToken)
        writer.endObject()
    }
}
