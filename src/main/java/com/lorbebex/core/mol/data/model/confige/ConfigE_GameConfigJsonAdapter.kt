/*
 * Converts a JSON object with gameWebUrl and gameWebTitle to and from ConfigE.GameConfig through a
 * single String adapter. fromJson skips unknown keys and tracks the keys it has seen in a bit
 * mask, then calls either the plain constructor or the cached defaults constructor. toJson writes
 * both keys in a fixed order.
 */
package com.lorbebex.core.mol.data.model.confige

import androidx.compose.runtime.internal.StabilityInferred
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class ConfigE_GameConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ConfigE.GameConfig>() {
  /**
   * The indices 0 and 1 from selectName map to the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("gameWebUrl",
      "gameWebTitle")

  /**
   * One adapter serves both fields because both are nullable strings.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "gameWebUrl")

  @Volatile
  private var cachedConstructor: Constructor<ConfigE.GameConfig>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ConfigE.GameConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): ConfigE.GameConfig {
    var gameWebUrl: String? = null
    var gameWebTitle: String? = null
    // Bit 0 is for gameWebUrl and bit 1 for gameWebTitle, so only a title gives -1 & ~2 = -3.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gameWebUrl = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          gameWebTitle = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means both bits were cleared, so no default is needed.
    if (mask == -4) {
      // All parameters with defaults are set, invoke the constructor directly
      return ConfigE.GameConfig(
        gameWebUrl = gameWebUrl,
        gameWebTitle = gameWebTitle)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = cachedConstructor
      val constructor: Constructor<ConfigE.GameConfig>
      if (localConstructor == null) {
        // Takes two String arguments, then the int mask, then the marker that Kotlin adds to its
        // defaults constructor.
        constructor =
            ConfigE.GameConfig::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
        cachedConstructor = constructor
      } else {
        constructor = localConstructor
      }
      return constructor.newInstance(
        gameWebUrl,
        gameWebTitle,
        mask,
        null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ConfigE.GameConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gameWebUrl")
    stringAdapter.toJson(writer, value_.gameWebUrl)
    writer.name("gameWebTitle")
    stringAdapter.toJson(writer, value_.gameWebTitle)
    writer.endObject()
  }
}
