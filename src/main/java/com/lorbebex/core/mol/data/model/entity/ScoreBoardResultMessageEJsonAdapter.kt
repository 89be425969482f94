/*
 * Converts a JSON object to and from ScoreBoardResultMessageE with one adapter each for String,
 * Int and Boolean values. fromJson assigns each known key as it reads it and skips unknown names.
 * Absent keys stay null, so no mask or reflective constructor is needed. toJson writes all five
 * keys in the declared order.
 */
package com.lorbebex.core.mol.data.model.entity

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class ScoreBoardResultMessageEJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ScoreBoardResultMessageE>() {
  /**
   * The branch indices in fromJson follow this order, from description at 0 to showConfetti at 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("description",
      "heading", "maxScore", "minScore", "showConfetti")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * Shared by maxScore and minScore; the boxed type lets a JSON null pass through as null.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxScore")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "showConfetti")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ScoreBoardResultMessageE").append(')')
  }

  override fun fromJson(reader: JsonReader): ScoreBoardResultMessageE {
    var description: String? = null
    var heading: String? = null
    var maxScore: Int? = null
    var minScore: Int? = null
    var showConfetti: Boolean? = null
    reader.beginObject()
    // If a key repeats, the later value replaces the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> description = stringAdapter.fromJson(reader)
        1 -> heading = stringAdapter.fromJson(reader)
        2 -> maxScore = integerAdapter.fromJson(reader)
        3 -> minScore = integerAdapter.fromJson(reader)
        4 -> showConfetti = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every constructor parameter is nullable, so an empty object {} yields an instance with all
    // fields null.
    return ScoreBoardResultMessageE(
        description = description,
        heading = heading,
        maxScore = maxScore,
        minScore = minScore,
        showConfetti = showConfetti
    )
  }

  override fun toJson(writer: JsonWriter, value_: ScoreBoardResultMessageE?) {
    // A null value itself is refused here; null fields inside a value are still handed to their
    // adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("heading")
    stringAdapter.toJson(writer, value_.heading)
    writer.name("maxScore")
    integerAdapter.toJson(writer, value_.maxScore)
    writer.name("minScore")
    integerAdapter.toJson(writer, value_.minScore)
    writer.name("showConfetti")
    booleanAdapter.toJson(writer, value_.showConfetti)
    writer.endObject()
  }
}
