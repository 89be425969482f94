/*
 * Converts MolGameModelE to and from JSON objects with Moshi, mapping each of its 17 properties to
 * its key. One adapter per property type does the value work. fromJson walks the object's keys,
 * keeps each known value in a local and records which keys were seen in a bit mask. It then builds
 * the object either through the normal constructor or through Kotlin's default-argument
 * constructor, which is found by reflection and cached. toJson writes the same 17 keys in a fixed
 * order, and the key order in options, the when branches and the mask bits must stay in step.
 */
package com.lorbebex.core.mol.data.model.molgame

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MolGameModelEJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MolGameModelE>() {
    /**
     * Key names in the order fromJson's when expects: selectName returns a key's position in this
     * list, so index 0 is attemptid and index 16 is high_score, and inserting or reordering names
     * shifts every branch and mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("attemptid",
            "gametype", "gamedescription", "gametimer", "basecard", "questioncard",
            "streaktotal", "totalpoint", "totalquestions", "perquestionpoint",
            "islastanscorrect", "isattemptends", "lastplayervalue", "skipboosterused",
            "addedtimeused", "attemptpoint", "high_score")

    /**
     * One adapter serves all twelve Int properties, using the boxed Integer type to match the
     * nullable Int? fields; the name passed is only the first property it serves.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "attemptId")

    /**
     * Shared by gameType and gameDescription.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "gameType")

    private val playerCardEAdapter: JsonAdapter<PlayerCardE?> =
            moshi.adapter(PlayerCardE::class.java, emptySet(), "baseCard")

    private val questionCardEAdapter: JsonAdapter<QuestionCardE?> =
            moshi.adapter(QuestionCardE::class.java, emptySet(), "questionCard")

    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "highScore")

    @Volatile
    private var constructorRef: Constructor<MolGameModelE>? = null

    /**
     * Capacity 35 is the exact length of the result: 21 characters for the prefix, 13 for
     * MolGameModelE and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("MolGameModelE").append(')') }

    /**
     * Reads one JSON object into MolGameModelE: unknown keys are skipped, missing keys leave a
     * property null, and a key appearing twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): MolGameModelE {
        // Each property read clears its bit; a fully cleared mask means no defaults are needed
        var mask0 = -1
        var attemptId: Int? = null
        var gameType: String? = null
        var gameDescription: String? = null
        var gameTimer: Int? = null
        var baseCard: PlayerCardE? = null
        var questionCard: QuestionCardE? = null
        var streakTotal: Int? = null
        var totalPoint: Int? = null
        var totalQuestions: Int? = null
        var perQuestionPoint: Int? = null
        // islastanscorrect is the local that is later passed as isLastAnsCorrect.
        var islastanscorrect: Int? = null
        var isAttemptEnds: Int? = null
        var lastPlayerValue: Int? = null
        var skipBoosterUsed: Int? = null
        var addedTimeUsed: Int? = null
        var attemptPoint: Int? = null
        var highScore: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    attemptId = integerAdapter.fromJson(reader)

                    // Bit i stands for options index i, so attemptid clears 0x1 and high_score
                    // clears 0x10000; the bit is cleared whenever the key is present, even if its
                    // value is null.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    gameType = stringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    gameDescription = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    gameTimer = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    baseCard = playerCardEAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    questionCard = questionCardEAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    streakTotal = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    totalPoint = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    totalQuestions = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    perQuestionPoint = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    islastanscorrect = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    isAttemptEnds = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    lastPlayerValue = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    skipBoosterUsed = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    addedTimeUsed = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    attemptPoint = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    highScore = doubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                -1 -> {
                    // Unknown keys are consumed name first, then value, so the next hasNext call
                    // sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        // -131072 is -1 with its low 17 bits (0x1FFFF) cleared, which happens only when all 17
        // keys were present; every argument is then known and the plain constructor is enough.
        if (mask0 == -131072) {

            return MolGameModelE (
                attemptId = attemptId,
                gameType = gameType,
                gameDescription = gameDescription,
                gameTimer = gameTimer,
                baseCard = baseCard,
                questionCard = questionCard,
                streakTotal = streakTotal,
                totalPoint = totalPoint,
                totalQuestions = totalQuestions,
                perQuestionPoint = perQuestionPoint,
                isLastAnsCorrect = islastanscorrect,
                isAttemptEnds = isAttemptEnds,
                lastPlayerValue = lastPlayerValue,
                skipBoosterUsed = skipBoosterUsed,
                addedTimeUsed = addedTimeUsed,
                attemptPoint = attemptPoint,
                highScore = highScore
            )
        } else {
            // Some keys were missing, so the set bits of mask0 tell the default-argument
            // constructor which parameters to replace with their declared defaults, all of which
            // are null here.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<MolGameModelE>? = constructorRef
            if (localConstructor == null) {
                // Parameter list is the 17 property types in declaration order, then a primitive
                // int for the mask and the marker type that identifies this synthetic constructor;
                // changing a property's type or order in MolGameModelE means changing this list
                // too.
                localConstructor = MolGameModelE::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        PlayerCardE::class.java,
                        QuestionCardE::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Double::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // Arguments follow the same order, and the final null fills the marker slot; values
            // passed for missing keys are not used, because their mask bits are still set.
            return localConstructor.newInstance(

                    attemptId,
                    gameType,
                    gameDescription,
                    gameTimer,
                    baseCard,
                    questionCard,
                    streakTotal,
                    totalPoint,
                    totalQuestions,
                    perQuestionPoint,
                    islastanscorrect,
                    isAttemptEnds,
                    lastPlayerValue,
                    skipBoosterUsed,
                    addedTimeUsed,
                    attemptPoint,
                    highScore,
                    mask0,
                    null)
        }
    }

    /**
     * Writes all 17 keys in declaration order, handing null properties to their adapters as well;
     * a null value object is rejected rather than written as JSON null.
     */
    override fun toJson(
        writer: JsonWriter,
        value: MolGameModelE?
    ) {
        // Callers needing JSON null must use the nullSafe() wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key strings here must match those in options so that output read back by fromJson fills
        // the same properties.
        writer.beginObject()
        writer.name("attemptid")
        integerAdapter.toJson(writer, value.attemptId)

        writer.name("gametype")
        stringAdapter.toJson(writer, value.gameType)

        writer.name("gamedescription")
        stringAdapter.toJson(writer, value.gameDescription)

        writer.name("gametimer")
        integerAdapter.toJson(writer, value.gameTimer)

        writer.name("basecard")
        playerCardEAdapter.toJson(writer, value.baseCard)


        writer.name("questioncard")
        questionCardEAdapter.toJson(writer, value.questionCard)

        writer.name("streaktotal")
        integerAdapter.toJson(writer, value.streakTotal)


        writer.name("totalpoint")
        integerAdapter.toJson(writer, value.totalPoint)


        writer.name("totalquestions")
        integerAdapter.toJson(writer, value.totalQuestions)


        writer.name("perquestionpoint")
        integerAdapter.toJson(writer, value.perQuestionPoint)


        writer.name("islastanscorrect")
        integerAdapter.toJson(writer, value.isLastAnsCorrect)


        writer.name("isattemptends")
        integerAdapter.toJson(writer, value.isAttemptEnds)


        writer.name("lastplayervalue")
        integerAdapter.toJson(writer, value.lastPlayerValue)


        writer.name("skipboosterused")
        integerAdapter.toJson(writer, value.skipBoosterUsed)


        writer.name("addedtimeused")
        integerAdapter.toJson(writer, value.addedTimeUsed)

        writer.name("attemptpoint")
        integerAdapter.toJson(writer, value.attemptPoint)

        writer.name("high_score")
        doubleAdapter.toJson(writer, value.highScore)
        writer.endObject()
    }
}
