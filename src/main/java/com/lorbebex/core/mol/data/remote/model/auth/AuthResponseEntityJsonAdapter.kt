/*
 * Converts between an auth reply's JSON object and AuthResponseEntity. fromJson walks the object's
 * keys once, matches each against the options table and hands the value to one of three shared
 * nullable adapters (Long, String or Int). toJson writes all ten keys back in a fixed order. Every
 * property is nullable, so a missing or null key leaves that property null, and unknown keys are
 * skipped rather than rejected. The order of names in options must stay in step with the numbered
 * branches in fromJson.
 */
package com.lorbebex.core.mol.data.remote.model.auth

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "unused")
@StabilityInferred(parameters = 0)
class AuthResponseEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuthResponseEntity>() {
    /**
     * selectName returns each name's position in this list, so user_id is 0 and game_session_token
     * is 9. Inserting a name here shifts every later branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id",
        "social_id",
        "first_name",
        "last_name",
        "team_name",
        "guid",
        "team_id",
        "fav_team_id",
        "has_team",
        "game_session_token"
    )
    /**
     * This one adapter serves user_id, team_id and fav_team_id. javaObjectType requests boxed Long
     * so that a JSON null can come back as null. The last argument is the field name Moshi uses in
     * error messages.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "userId"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "socialId"
    )

    /**
     * has_team is read as a nullable Int rather than a Boolean, so the JSON must carry a number
     * there.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "hasTeam"
    )

    override fun fromJson(reader: JsonReader): AuthResponseEntity {
        // Every local starts as null and stays null unless its key appears. If a key appears
        // twice, the later value overwrites the earlier one.
        var userId: Long? = null
        var socialId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var teamName: String? = null
        var guid: String? = null
        var teamId: Long? = null
        var favTeamId: Long? = null
        var hasTeam: Int? = null
        var gameSessionToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, however deeply nested, must be consumed
                    // so that the next hasNext and selectName start at the following key.
                    reader.skipValue()
                }
                0 -> userId = this.nullableLongAdapter.fromJson(reader)
                1 -> socialId = this.nullableStringAdapter.fromJson(reader)
                2 -> firstName = this.nullableStringAdapter.fromJson(reader)
                3 -> lastName = this.nullableStringAdapter.fromJson(reader)
                4 -> teamName = this.nullableStringAdapter.fromJson(reader)
                5 -> guid = this.nullableStringAdapter.fromJson(reader)
                6 -> teamId = this.nullableLongAdapter.fromJson(reader)
                7 -> favTeamId = this.nullableLongAdapter.fromJson(reader)
                8 -> hasTeam = this.nullableIntAdapter.fromJson(reader)
                9 -> gameSessionToken = this.nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AuthResponseEntity(
            userId,
            socialId,
            firstName,
            lastName,
            teamName,
            guid,
            teamId,
            favTeamId,
            hasTeam,
            gameSessionToken
        )
    }

    override fun toJson(writer: JsonWriter, value: AuthResponseEntity?) {
        // A null value is refused here; callers that need null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All ten names are written in this order. For a null property the adapter emits a JSON
        // null, and the writer's serializeNulls setting decides whether that pair appears in the
        // output.
        writer.beginObject()
        writer.name("user_id")
        this.nullableLongAdapter.toJson(writer, value.userId)
        writer.name("social_id")
        this.nullableStringAdapter.toJson(writer, value.socialId)
        writer.name("first_name")
        this.nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        this.nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("team_name")
        this.nullableStringAdapter.toJson(writer, value.teamName)
        writer.name("guid")
        this.nullableStringAdapter.toJson(writer, value.guid)
        writer.name("team_id")
        this.nullableLongAdapter.toJson(writer, value.teamId)
        writer.name("fav_team_id")
        this.nullableLongAdapter.toJson(writer, value.favTeamId)
        writer.name("has_team")
        this.nullableIntAdapter.toJson(writer, value.hasTeam)
        writer.name("game_session_token")
        this.nullableStringAdapter.toJson(writer, value.gameSessionToken)
        writer.endObject()
    }

    /**
     * The name this adapter shows in logs and error messages.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("AuthResponseEntity")
            append(')')
        }
    }
}
