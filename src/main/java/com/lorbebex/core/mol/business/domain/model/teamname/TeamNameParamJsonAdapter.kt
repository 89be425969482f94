/*
 * Moshi adapter for TeamNameParam. fromJson reads an object, keeps only the teamname value and
 * skips any other key, and toJson writes that single key back through writeTeamNameParam.
 */
package com.lorbebex.core.mol.business.domain.model.teamname

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TeamNameParamJsonAdapter(moshi: Moshi) : JsonAdapter<TeamNameParam>() {

  private val options: JsonReader.Options = JsonReader.Options.of("teamname")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "teamname")

  /**
   * The capacity of 35 matches the returned text: 21 characters for the prefix through its opening
   * parenthesis, 13 for TeamNameParam and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("TeamNameParam").append(')')
  }

  override fun fromJson(reader: JsonReader): TeamNameParam {
    // If teamname is absent, the result still builds, with a null teamname.
    var teamname: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          teamname = this.stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TeamNameParam(teamname = teamname)
  }

  override fun toJson(writer: JsonWriter, value: TeamNameParam?) {
    writeTeamNameParam(writer, value)
  }

  fun writeTeamNameParam(writer: JsonWriter, value_: TeamNameParam?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("teamname")
    this.stringAdapter.toJson(writer, value_.teamname)
    writer.endObject()
  }
}
