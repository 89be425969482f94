/*
 * Converts MOLGameRequestModelE to and from a flat JSON object with twelve lowercase-keyed fields.
 * Each value goes through one of three adapters fetched from Moshi when the adapter is built.
 * Writing emits every key in a fixed order. Reading accepts keys in any order, keeps the last
 * value for a duplicate key and skips unknown keys. It also records in a bit mask which of the
 * three defaulted keys (formatid, isskipped, formatname) appeared, and that mask chooses between
 * the plain constructor and a defaults constructor found by reflection and cached in
 * constructorRef.
 */
package com.lorbebex.core.mol.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MOLGameRequestModelEJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MOLGameRequestModelE>() {
  /**
   * The order of these names fixes the indices that selectName returns in fromJson, so moving an
   * entry shifts which when branch handles which key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mlMaskId", "attemptid",
      "formatid", "player1id", "player2id", "answer", "timetaken", "isskipped", "addedtime",
      "questfetchtime", "questsubmittime", "formatname")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "mlMaskId")

  /**
   * This is the boxed Int adapter, used for every Int property that may hold null.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "attemptId")

  /**
   * This is the primitive int adapter, used only for isSkipped, whose property type is a non-null
   * Int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "isSkipped")

  @Volatile
  private var constructorRef: Constructor<MOLGameRequestModelE>? = null

  public override fun toJson(writer: JsonWriter, value_: MOLGameRequestModelE?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mlMaskId")
    stringAdapter.toJson(writer, value_.mlMaskId)
    writer.name("attemptid")
    integerAdapter.toJson(writer, value_.attemptId)
    writer.name("formatid")
    integerAdapter.toJson(writer, value_.formatId)
    writer.name("player1id")
    integerAdapter.toJson(writer, value_.player1Id)
    writer.name("player2id")
    integerAdapter.toJson(writer, value_.player2Id)
    writer.name("answer")
    integerAdapter.toJson(writer, value_.answer)
    writer.name("timetaken")
    integerAdapter.toJson(writer, value_.timeTaken)
    writer.name("isskipped")
    intAdapter.toJson(writer, value_.isSkipped)
    writer.name("addedtime")
    integerAdapter.toJson(writer, value_.addedTime)
    writer.name("questfetchtime")
    stringAdapter.toJson(writer, value_.questFetchTime)
    writer.name("questsubmittime")
    stringAdapter.toJson(writer, value_.questSubmitTime)
    writer.name("formatname")
    stringAdapter.toJson(writer, value_.formatName)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): MOLGameRequestModelE {
    // If isskipped is absent, this placeholder 0 is passed while bit 7 stays set, so the defaults
    // constructor uses the class default instead of this value.
    var isSkipped: Int = 0
    // Bits are cleared for each defaulted property that was present in the JSON.
    var mask0 = -1
    var mlMaskId: String? = null
    var attemptId: Int? = null
    var formatId: Int? = null
    var player1Id: Int? = null
    var player2Id: Int? = null
    var answer: Int? = null
    var timeTaken: Int? = null
    var addedTime: Int? = null
    var questFetchTime: String? = null
    var questSubmitTime: String? = null
    var formatName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mlMaskId = stringAdapter.fromJson(reader)
        1 -> attemptId = integerAdapter.fromJson(reader)
        2 -> {
          formatId = integerAdapter.fromJson(reader)
          // Bit 2 matches formatId's position among the constructor parameters, since 0xfffffffb
          // is all ones except 0x4.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> player1Id = integerAdapter.fromJson(reader)
        4 -> player2Id = integerAdapter.fromJson(reader)
        5 -> answer = integerAdapter.fromJson(reader)
        6 -> timeTaken = integerAdapter.fromJson(reader)
        7 -> {
          // A JSON null here raises the JsonDataException built by unexpectedNull rather than
          // storing null.
          isSkipped = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSkipped",
              "isskipped", reader)
          // Bit 7 (0x80) matches isSkipped, the eighth constructor parameter.
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> addedTime = integerAdapter.fromJson(reader)
        9 -> questFetchTime = stringAdapter.fromJson(reader)
        10 -> questSubmitTime = stringAdapter.fromJson(reader)
        11 -> {
          formatName = stringAdapter.fromJson(reader)
          // Bit 11 (0x800) matches formatName, the last of the twelve parameters.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff77b is -1 with bits 2, 7 and 11 cleared (0x4 + 0x80 + 0x800 = 0x884). Equality means
    // all three defaulted keys appeared, even if formatid or formatname held null.
    if (mask0 == 0xfffff77b.toInt()) {
      // All defaulted properties were present.
      return MOLGameRequestModelE(
          mlMaskId = mlMaskId,
          attemptId = attemptId,
          formatId = formatId,
          player1Id = player1Id,
          player2Id = player2Id,
          answer = answer,
          timeTaken = timeTaken,
          isSkipped = isSkipped,
          addedTime = addedTime,
          questFetchTime = questFetchTime,
          questSubmitTime = questSubmitTime,
          formatName = formatName
      )
    } else {
      // Let the synthetic defaults constructor fill in the missing properties.
      val localConstructor: Constructor<MOLGameRequestModelE> = this.constructorRef
          ?: MOLGameRequestModelE::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
              Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
              Int::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: JSON lacking only formatname leaves mask0 at 0xffffff7b, so bit 11 makes the
      // constructor apply formatName's default while the read values fill the rest. The trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
          mlMaskId,
          attemptId,
          formatId,
          player1Id,
          player2Id,
          answer,
          timeTaken,
          isSkipped,
          addedTime,
          questFetchTime,
          questSubmitTime,
          formatName,
          mask0,
          null
      )
    }
  }

  /**
   * 42 is the exact length of the resulting string.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("MOLGameRequestModelE").append(')') }
}
