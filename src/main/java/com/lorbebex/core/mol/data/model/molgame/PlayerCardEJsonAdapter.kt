/*
 * Converts PlayerCardE to and from a JSON object keyed playername, playerimg, values, playerid and
 * player_skill, passing each value through a String or Int adapter obtained from the given Moshi.
 * Reading records in a bit mask which keys appeared. When all five appear it calls the primary
 * constructor. Otherwise it looks up the default-argument constructor once, caches it, and passes
 * the mask so that absent properties get their declared defaults. Writing emits the same five keys
 * in the same order, so output reads back through fromJson.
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
class PlayerCardEJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerCardE>() {
    /**
     * The position of each name here is both the branch that selectName returns below and the mask
     * bit that branch clears, so reordering the names means updating both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "playername", "playerimg", "values", "playerid", "player_skill"
    )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "playerName")
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "value")

    /**
     * This holds the reflective constructor lookup after its first use. Volatile makes a value
     * stored by one thread visible to later reads on others, and two threads that hit the first
     * use together may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PlayerCardE>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): PlayerCardE {
        var playerName: String? = null
        var playerImg: String? = null
        var value: Int? = null
        var playerId: Int? = null
        var playerSkill: String? = null

        // Each cleared bit marks a parameter that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name gives -1, and its value is skipped. A repeated key overwrites the
            // earlier value and clears a bit that is already clear.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so whatever the adapter returns
                    // for it is passed in place of the default.
                    playerName = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    playerImg = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    value = intAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    playerId = intAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    playerSkill = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -32 is -1 with the low five bits cleared, meaning every key appeared. For example, only
        // playername and values give -1 and not 1 and not 4 = -6. That leaves bits 1, 3 and 4 set,
        // so playerimg, playerid and player_skill take defaults.
        if (mask == -32) {
            return PlayerCardE(
                playerName,
                playerImg,
                value,
                playerId,
                playerSkill
            )
        }

        // Missing fields: use the synthetic constructor that applies default values
        val ctor = constructorRef ?: run {
            // Kotlin's default-argument constructor takes the five properties, then an Int whose
            // set bits choose defaults, then a DefaultConstructorMarker that is passed as null.
            val c = PlayerCardE::class.java.getDeclaredConstructor(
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
        return ctor.newInstance(
            playerName,
            playerImg,
            value,
            playerId,
            playerSkill,
            mask,
            null
        )
    }

      /**
       * A null card throws instead of being written. Every key is written even when its property
       * is null, though whether a JSON null reaches the output depends on the writer's null
       * setting.
       */
      fun writeCard(writer: JsonWriter, value_: PlayerCardE?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playername")
        stringAdapter.toJson(writer, value_.playerName)
        writer.name("playerimg")
        stringAdapter.toJson(writer, value_.playerImg)
        writer.name("values")
        intAdapter.toJson(writer, value_.value)
        writer.name("playerid")
        intAdapter.toJson(writer, value_.playerId)
        writer.name("player_skill")
        stringAdapter.toJson(writer, value_.playerSkill)
        writer.endObject()
    }

    /**
     * This has no null handling of its own, so callers that need to write null wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PlayerCardE?) {
        return  writeCard(writer, value)
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"PlayerCardE"})"
}
