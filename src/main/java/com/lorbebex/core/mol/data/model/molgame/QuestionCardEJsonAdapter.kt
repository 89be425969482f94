/*
 * Converts QuestionCardE to and from a JSON object with seven keys, using an Int adapter and a
 * String adapter taken from the given Moshi. fromJson reads keys in any order into locals and
 * clears one mask bit per key seen. It then either calls the primary constructor, when all seven
 * appeared, or calls a cached reflective default-argument constructor with the mask.
 * writeQuestionCard emits the same seven keys in declaration order, and toJson simply delegates to
 * it.
 */
package com.lorbebex.core.mol.data.model.molgame

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@StabilityInferred(parameters = 0)
class QuestionCardEJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QuestionCardE>() {
    /**
     * Each name's index is the selectName branch below and the bit it clears. Here "values" is
     * index 5 and fills the values property, matching QuestionCardE's parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "qno", "question", "playername", "playerimg", "playerid", "values", "player_skill"
    )

    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "qNo")
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "question")

    /**
     * The reflective constructor is looked up lazily and kept for later calls. Volatile makes it
     * visible across threads, and a concurrent first use may look it up more than once.
     */
    @Volatile
    private var constructorRef: Constructor<QuestionCardE>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): QuestionCardE {
        var qNo: Int? = null
        var question: String? = null
        var playerName: String? = null
        var playerImg: String? = null
        var playerId: Int? = null
        var values: Int? = null
        var playerSkill: String? = null
        // Each cleared bit marks a parameter that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A name outside options returns -1, and its value is discarded. A key seen twice
            // keeps the last value.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here clears bit 0 just as a number does, so null is passed and
                    // the default is not applied.
                    qNo = intAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    question = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    playerName = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    playerImg = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    playerId = intAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    values = intAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    playerSkill = stringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -128 is -1 with the low seven bits cleared. For example, {"qno":1,"question":"q"} leaves
        // mask = -1 and not 1 and not 2 = -4, with bits 2 to 6 set, so the five player fields take
        // defaults. Because every QuestionCardE default is null, that result equals a
        // primary-constructor call with those nulls.
        if (mask == -128) {
            return QuestionCardE(
                qNo,
                question,
                playerName,
                playerImg,
                playerId,
                values,
                playerSkill
            )
        }

        // Missing fields: use the synthetic constructor that applies default values
        val ctor = constructorRef ?: run {
            // The signature is the seven boxed or String parameters, then the primitive Int mask,
            // then a DefaultConstructorMarker. This is the shape Kotlin uses for constructors with
            // default arguments.
            val c = QuestionCardE::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            )
            constructorRef = c
            c
        }
        // The mask is passed as the Int argument and null as the marker, so each bit still set
        // makes the matching parameter use its default.
        return ctor.newInstance(
            qNo,
            question,
            playerName,
            playerImg,
            playerId,
            values,
            playerSkill,
            mask,
            null
        )
    }

     /**
      * Throws on a null card instead of writing JSON null. Keys are written in the same order as
      * options, and nothing is skipped, even for null properties.
      */
     fun writeQuestionCard(writer: com.squareup.moshi.JsonWriter, value_: QuestionCardE?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("qno")
        intAdapter.toJson(writer, value_.qNo)
        writer.name("question")
        stringAdapter.toJson(writer, value_.question)
        writer.name("playername")
        stringAdapter.toJson(writer, value_.playerName)
        writer.name("playerimg")
        stringAdapter.toJson(writer, value_.playerImg)
        writer.name("playerid")
        intAdapter.toJson(writer, value_.playerId)
        writer.name("values")
        intAdapter.toJson(writer, value_.values)
        writer.name("player_skill")
        stringAdapter.toJson(writer, value_.playerSkill)
        writer.endObject()
    }


    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: QuestionCardE?) {
        return writeQuestionCard(writer, value)
    }


    /**
     * Returns "GeneratedJsonAdapter(QuestionCardE)", naming the type this adapter handles.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${"QuestionCardE"})"
}
