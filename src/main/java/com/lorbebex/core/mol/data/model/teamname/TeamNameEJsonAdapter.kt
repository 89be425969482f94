/*
 * Converts TeamNameE to and from JSON for Moshi. fromJson reads the object's names once and
 * matches each against the options table. It hands each value to a shared Long or String adapter,
 * then builds the object. toJson writes all four keys in a fixed order. The options indices and
 * the when branches in fromJson must stay in step, or values land in the wrong field.
 */
package com.lorbebex.core.mol.data.model.teamname

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "RedundantVisibilityModifier", "unused", "UNUSED_ANONYMOUS_PARAMETER",
        "UNUSED_PARAMETER", "RedundantOverride", "USELESS_CAST", "RedundantExplicitType",
        "CAST_NEVER_SUCCEEDS")
public class TeamNameEJsonAdapter(moshi: Moshi) : JsonAdapter<TeamNameE>() {
  /**
   * Order matters: selectName returns the position in this list, so "userid" is 0 and "message" is
   * 3, which the when in fromJson relies on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userid", "socialid", "teamname",
      "message")

  /**
   * Uses the boxed Long class so a JSON null reads as null; the last argument names the field in
   * error messages.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "userid")

  /**
   * One String adapter serves all three text keys: socialid, teamname and message.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "socialid")

  /**
   * A missing key leaves its variable null, and a key seen twice keeps the last value, since each
   * branch simply reassigns.
   */
  public override fun fromJson(reader: JsonReader): TeamNameE? {
    var userid: Long? = null
    var socialid: String? = null
    var teamname: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userid = longAdapter.fromJson(reader)
        1 -> socialid = stringAdapter.fromJson(reader)
        2 -> teamname = stringAdapter.fromJson(reader)
        3 -> message = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName drops the unmatched key and skipValue drops its whole
          // value, nested or not, so the loop stays aligned on the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is left just after this object.
    reader.endObject()
    return TeamNameE(
        userid = userid,
        socialid = socialid,
        teamname = teamname,
        message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TeamNameE?): Unit {
    // A null TeamNameE is refused here, but null fields inside it are passed on; whether they
    // appear depends on the writer's serializeNulls setting.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userid")
    longAdapter.toJson(writer, value_.userid)
    writer.name("socialid")
    stringAdapter.toJson(writer, value_.socialid)
    writer.name("teamname")
    stringAdapter.toJson(writer, value_.teamname)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * Capacity 31 is the exact length: 21 characters of "GeneratedJsonAdapter(", 9 of "TeamNameE"
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TeamNameE").append(')') }
}
