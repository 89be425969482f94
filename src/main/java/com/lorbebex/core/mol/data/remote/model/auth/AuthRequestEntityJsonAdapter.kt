/*
 * Converts AuthRequestEntity to and from JSON for Moshi. Three shared delegate adapters cover the
 * fourteen keys: one for nullable Int, one for String and one for untyped values. fromJson scans
 * the object once and maps each key to a local by its index in the options table, skipping unknown
 * keys, then builds the entity. toJson writes all fourteen keys in declaration order. Adding a
 * field means updating the options list, the when branches and toJson together.
 */
package com.lorbebex.core.mol.data.remote.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "RedundantVisibilityModifier", "unused", "UNUSED_ANONYMOUS_PARAMETER",
        "UNUSED_PARAMETER", "RedundantOverride", "USELESS_CAST", "RedundantExplicitType",
        "CAST_NEVER_SUCCEEDS")
public class AuthRequestEntityJsonAdapter(moshi: Moshi) : JsonAdapter<AuthRequestEntity>() {
  /**
   * Index order drives fromJson: clientId is 0, profileURL is 8 and userName is 13, so inserting a
   * name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientId", "favTeamId",
      "firstName", "fullName", "gameName", "lastName", "optType", "platformId", "profileURL",
      "socialId", "socialId2", "teamName", "userId", "userName")

  /**
   * Boxed Int so a JSON null reads as null; it serves clientId, favTeamId, optType and platformId.
   * A number outside Int range or with a fraction makes it throw.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "clientId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  /**
   * Untyped adapter for profileURL and userId. On reading, a JSON number becomes a Double, so a
   * numeric userId of 42 comes back as 42.0. On writing, it picks an adapter by the value's
   * runtime class.
   */
  private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "profileURL")

  /**
   * Absent keys stay null, and a repeated key keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): AuthRequestEntity? {
    var clientId: Int? = null
    var favTeamId: Int? = null
    var firstName: String? = null
    var fullName: String? = null
    var gameName: String? = null
    var lastName: String? = null
    var optType: Int? = null
    var platformId: Int? = null
    var profileURL: Any? = null
    var socialId: String? = null
    var socialId2: String? = null
    var teamName: String? = null
    var userId: Any? = null
    var userName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> clientId = nullableIntAdapter.fromJson(reader)
        1 -> favTeamId = nullableIntAdapter.fromJson(reader)
        2 -> firstName = stringAdapter.fromJson(reader)
        3 -> fullName = stringAdapter.fromJson(reader)
        4 -> gameName = stringAdapter.fromJson(reader)
        5 -> lastName = stringAdapter.fromJson(reader)
        6 -> optType = nullableIntAdapter.fromJson(reader)
        7 -> platformId = nullableIntAdapter.fromJson(reader)
        8 -> profileURL = anyAdapter.fromJson(reader)
        9 -> socialId = stringAdapter.fromJson(reader)
        10 -> socialId2 = stringAdapter.fromJson(reader)
        11 -> teamName = stringAdapter.fromJson(reader)
        12 -> userId = anyAdapter.fromJson(reader)
        13 -> userName = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value of an unknown key, including nested objects or
          // arrays, keeping the reader on the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is positioned after this object.
    reader.endObject()
    return AuthRequestEntity(
        clientId = clientId,
        favTeamId = favTeamId,
        firstName = firstName,
        fullName = fullName,
        gameName = gameName,
        lastName = lastName,
        optType = optType,
        platformId = platformId,
        profileURL = profileURL,
        socialId = socialId,
        socialId2 = socialId2,
        teamName = teamName,
        userId = userId,
        userName = userName
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AuthRequestEntity?): Unit {
    // Only the entity itself must be non-null; wrap this adapter with nullSafe() to write a null
    // entity.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; the writer's serializeNulls setting
    // decides whether such pairs are kept.
    writer.beginObject()
    writer.name("clientId")
    nullableIntAdapter.toJson(writer, value_.clientId)
    writer.name("favTeamId")
    nullableIntAdapter.toJson(writer, value_.favTeamId)
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("fullName")
    stringAdapter.toJson(writer, value_.fullName)
    writer.name("gameName")
    stringAdapter.toJson(writer, value_.gameName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("optType")
    nullableIntAdapter.toJson(writer, value_.optType)
    writer.name("platformId")
    nullableIntAdapter.toJson(writer, value_.platformId)
    writer.name("profileURL")
    anyAdapter.toJson(writer, value_.profileURL)
    writer.name("socialId")
    stringAdapter.toJson(writer, value_.socialId)
    writer.name("socialId2")
    stringAdapter.toJson(writer, value_.socialId2)
    writer.name("teamName")
    stringAdapter.toJson(writer, value_.teamName)
    writer.name("userId")
    anyAdapter.toJson(writer, value_.userId)
    writer.name("userName")
    stringAdapter.toJson(writer, value_.userName)
    writer.endObject()
  }

  /**
   * 39 is the exact length: 21 for "GeneratedJsonAdapter(", 17 for "AuthRequestEntity" and 1 for
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AuthRequestEntity").append(')') }
}
