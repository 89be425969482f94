/*
 * Converts a JSON object with platformId and platform to and from ConfigE.PlatformConfig. fromJson
 * reads the keys in any order, skips unknown names and records in a bit mask which known keys it
 * saw. It then builds the object directly if both keys were present, or else through a
 * reflectively found defaults constructor that fills in the missing fields. toJson writes
 * platformId and then platform.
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
class ConfigE_PlatformConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ConfigE.PlatformConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("platformId",
      "platform")

  /**
   * Boxed Int, so a JSON null becomes null rather than causing an error.
   */
  private val platformIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "platformId")

  private val platformAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "platform")

  @Volatile
  private var cachedConstructor: Constructor<ConfigE.PlatformConfig>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ConfigE.PlatformConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): ConfigE.PlatformConfig {
    var platformId: Int? = null
    var platform: String? = null
    // Bit 0 tracks platformId and bit 1 tracks platform, so only platformId gives -2.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          platformId = platformIdAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          platform = platformAdapter.fromJson(reader)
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
    // -4 has bits 0 and 1 clear, so both keys were read and the direct constructor applies.
    if (mask == -4) {
      // All parameters with defaults are set, invoke the constructor directly
      return ConfigE.PlatformConfig(
        platformId = platformId,
        platform = platform)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = cachedConstructor
      val constructor: Constructor<ConfigE.PlatformConfig>
      if (localConstructor == null) {
        // The first parameter is the boxed Integer, to match the nullable platformId, followed by
        // String, the int mask and the DefaultConstructorMarker.
        constructor =
            ConfigE.PlatformConfig::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            String::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
        cachedConstructor = constructor
      } else {
        constructor = localConstructor
      }
      // The mask tells the constructor which of the two arguments to ignore in favour of defaults.
      return constructor.newInstance(
        platformId,
        platform,
        mask,
        null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ConfigE.PlatformConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("platformId")
    platformIdAdapter.toJson(writer, value_.platformId)
    writer.name("platform")
    platformAdapter.toJson(writer, value_.platform)
    writer.endObject()
  }
}
