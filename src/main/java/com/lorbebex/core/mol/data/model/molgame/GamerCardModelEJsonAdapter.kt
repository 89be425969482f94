/*
 * Converts between JSON objects and GamerCardModelE for Moshi. The constructor obtains four
 * delegate adapters from the Moshi instance once, and both directions reuse them. fromJson matches
 * each key against the options table, fills one local per field and builds the model at the end,
 * while toJson writes the thirteen keys in a fixed order. The options order, the when branches and
 * the written key list must stay in agreement.
 */
package com.lorbebex.core.mol.data.model.molgame

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GamerCardModelEJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamerCardModelE>() {
  /**
   * selectName returns the position in this table, so index 0 is socialid and 12 is formatname;
   * inserting a key shifts every later branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("socialid", "userid",
      "mlmaskid", "molmasterid", "maxqtntime", "gamedayid", "maxdayattempt", "statsid",
      "statsname", "userattemptcnt", "remainnigattempt", "formatid", "formatname")

  /**
   * The last argument is only the name Moshi puts in error messages; this same adapter also serves
   * userId and mlMaskId.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "socialId")

  /**
   * Uses the boxed Integer type so that a JSON null decodes to null instead of failing; a
   * fractional number such as 2.5 is rejected by the reader.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "molMasterId")

  private val listOfIntegerAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "statsId")

  private val listOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "statsName")

  /**
   * The capacity 37 is the exact length of GeneratedJsonAdapter(GamerCardModelE): 21 plus 15 plus
   * 1.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GamerCardModelE").append(')') }

  /**
   * A key missing from the object leaves its local at null, and a key that appears twice keeps the
   * last value read.
   */
  override fun fromJson(reader: JsonReader): GamerCardModelE {
    var socialId: String? = null
    var userId: String? = null
    var mlMaskId: String? = null
    var molMasterId: Int? = null
    var maxQtnTime: Int? = null
    var gameDayId: Int? = null
    var maxDayAttempt: Int? = null
    var statsId: List<Int>? = null
    var statsName: List<String>? = null
    var userAttemptCnt: Int? = null
    var remainingAttempt: Int? = null
    var formatId: List<Int>? = null
    var formatName: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> socialId = stringAdapter.fromJson(reader)

        1 -> userId = stringAdapter.fromJson(reader)

        2 -> mlMaskId = stringAdapter.fromJson(reader)

        3 -> molMasterId = integerAdapter.fromJson(reader)

        4 -> maxQtnTime = integerAdapter.fromJson(reader)

        5 -> gameDayId = integerAdapter.fromJson(reader)

        6 -> maxDayAttempt = integerAdapter.fromJson(reader)

        7 -> statsId = listOfIntegerAdapter.fromJson(reader)

        8 -> statsName = listOfStringAdapter.fromJson(reader)

        9 -> userAttemptCnt = integerAdapter.fromJson(reader)

        10 -> remainingAttempt = integerAdapter.fromJson(reader)

        11 -> formatId = listOfIntegerAdapter.fromJson(reader)

        12 -> formatName = listOfStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All thirteen values pass through unchanged, so an empty object {} yields a model whose
    // fields are all null.
    return GamerCardModelE(
        socialId = socialId,
        userId = userId,
        mlMaskId = mlMaskId,
        molMasterId = molMasterId,
        maxQtnTime = maxQtnTime,
        gameDayId = gameDayId,
        maxDayAttempt = maxDayAttempt,
        statsId = statsId,
        statsName = statsName,
        userAttemptCnt = userAttemptCnt,
        remainingAttempt = remainingAttempt,
        formatId = formatId,
        formatName = formatName
    )
  }

  override fun toJson(writer: JsonWriter, value: GamerCardModelE?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written even when its value is null; the writer's serializeNulls setting
    // decides whether such a pair shows up in the output.
    writer.beginObject()
    writer.name("socialid")
    stringAdapter.toJson(writer, value.socialId)
    writer.name("userid")
    stringAdapter.toJson(writer, value.userId)
    writer.name("mlmaskid")
    stringAdapter.toJson(writer, value.mlMaskId)
    writer.name("molmasterid")
    integerAdapter.toJson(writer, value.molMasterId)
    writer.name("maxqtntime")
    integerAdapter.toJson(writer, value.maxQtnTime)
    writer.name("gamedayid")
    integerAdapter.toJson(writer, value.gameDayId)
    writer.name("maxdayattempt")
    integerAdapter.toJson(writer, value.maxDayAttempt)
    writer.name("statsid")
    listOfIntegerAdapter.toJson(writer, value.statsId)
    writer.name("statsname")
    listOfStringAdapter.toJson(writer, value.statsName)
    writer.name("userattemptcnt")
    integerAdapter.toJson(writer, value.userAttemptCnt)
    writer.name("remainnigattempt")
    integerAdapter.toJson(writer, value.remainingAttempt)
    writer.name("formatid")
    listOfIntegerAdapter.toJson(writer, value.formatId)
    writer.name("formatname")
    listOfStringAdapter.toJson(writer, value.formatName)
    writer.endObject()
  }
}
