/*
 * Converts between JSON objects and MOLScoreCardModelE for Moshi. Three delegate adapters, built
 * once in the constructor, handle doubles, integers and strings. fromJson reads keys in any order
 * into camel-case locals and maps them onto the lowercase constructor parameters at the end, and
 * toJson writes all thirteen keys in a fixed order.
 */
package com.lorbebex.core.mol.data.model.molgame

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MOLScoreCardModelEJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MOLScoreCardModelE>() {
  /**
   * The position in this list is the number selectName returns, so remainnigattempt is 7 and must
   * stay matched with the branch that fills remainingAttempt.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("attemptpoint", "bestscore",
      "maxdayattempt", "mlmaskid", "outofscore", "pctl", "rank", "remainnigattempt", "rightans",
      "totalpoint", "userattemptcnt", "formatid", "formatname")

  /**
   * attemptpoint and totalpoint both go through this adapter, so a whole number such as 3 in the
   * JSON arrives as 3.0.
   */
  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "attemptpoint")

  /**
   * Shared by the nine Int fields. The name argument only labels error messages, and a value such
   * as 4.5 fails instead of being rounded.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "bestscore")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "mlmaskid")

  /**
   * 40 is the length of GeneratedJsonAdapter(MOLScoreCardModelE): 21 plus 18 plus 1.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MOLScoreCardModelE").append(')') }

  /**
   * A key absent from the input leaves its field null, and a repeated key overwrites the earlier
   * value.
   */
  override fun fromJson(reader: JsonReader): MOLScoreCardModelE {
    var attemptPoint: Double? = null
    var bestScore: Int? = null
    var maxDayAttempt: Int? = null
    var mlMaskId: String? = null
    var outOfScore: Int? = null
    var pctl: Int? = null
    var rank: Int? = null
    var remainingAttempt: Int? = null
    var rightAns: Int? = null
    var totalPoint: Double? = null
    var userAttemptCnt: Int? = null
    var formatId: Int? = null
    var formatName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> attemptPoint = doubleAdapter.fromJson(reader)

        1 -> bestScore = integerAdapter.fromJson(reader)

        2 -> maxDayAttempt = integerAdapter.fromJson(reader)

        3 -> mlMaskId = stringAdapter.fromJson(reader)

        4 -> outOfScore = integerAdapter.fromJson(reader)

        5 -> pctl = integerAdapter.fromJson(reader)

        6 -> rank = integerAdapter.fromJson(reader)

        7 -> remainingAttempt = integerAdapter.fromJson(reader)

        8 -> rightAns = integerAdapter.fromJson(reader)

        9 -> totalPoint = doubleAdapter.fromJson(reader)

        10 -> userAttemptCnt = integerAdapter.fromJson(reader)

        11 -> formatId = integerAdapter.fromJson(reader)

        12 -> formatName = stringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Locals such as remainingAttempt are passed to the lowercase parameters by name, so a swapped
    // pairing here would still compile whenever the types agree.
    return MOLScoreCardModelE(
        attemptpoint = attemptPoint,
        bestscore = bestScore,
        maxdayattempt = maxDayAttempt,
        mlmaskid = mlMaskId,
        outofscore = outOfScore,
        pctl = pctl,
        rank = rank,
        remainnigattempt = remainingAttempt,
        rightans = rightAns,
        totalpoint = totalPoint,
        userattemptcnt = userAttemptCnt,
        formatId = formatId,
        formatName = formatName
    )
  }

  override fun toJson(writer: JsonWriter, value: MOLScoreCardModelE?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still named here; the writer's serializeNulls setting decides whether
    // they reach the output.
    writer.beginObject()
    writer.name("attemptpoint")
    doubleAdapter.toJson(writer, value.attemptpoint)
    writer.name("bestscore")
    integerAdapter.toJson(writer, value.bestscore)
    writer.name("maxdayattempt")
    integerAdapter.toJson(writer, value.maxdayattempt)
    writer.name("mlmaskid")
    stringAdapter.toJson(writer, value.mlmaskid)
    writer.name("outofscore")
    integerAdapter.toJson(writer, value.outofscore)
    writer.name("pctl")
    integerAdapter.toJson(writer, value.pctl)
    writer.name("rank")
    integerAdapter.toJson(writer, value.rank)
    writer.name("remainnigattempt")
    integerAdapter.toJson(writer, value.remainnigattempt)
    writer.name("rightans")
    integerAdapter.toJson(writer, value.rightans)
    writer.name("totalpoint")
    doubleAdapter.toJson(writer, value.totalpoint)
    writer.name("userattemptcnt")
    integerAdapter.toJson(writer, value.userattemptcnt)
    writer.name("formatid")
    integerAdapter.toJson(writer, value.formatId)
    writer.name("formatname")
    stringAdapter.toJson(writer, value.formatName)
    writer.endObject()
  }
}
