/*
 * Converts a JSON object with the keys baseURL, webviewConfig, webview, ios and android to and
 * from ConfigE.ConfigValue, handing each value to a Moshi adapter for its type. fromJson accepts
 * keys in any order, skips unknown ones and clears one mask bit for each known key it reads. If
 * every key appeared, it calls the plain constructor. Otherwise it passes the mask to the Kotlin
 * defaults constructor so absent fields take their declared defaults. toJson writes the five keys
 * in a fixed order, and ios and android share one PlatformConfig adapter.
 */
package com.lorbebex.core.mol.data.model.confige

import androidx.compose.runtime.internal.StabilityInferred
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@StabilityInferred(parameters = 0)
class ConfigE_ConfigValueJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ConfigE.ConfigValue>() {
  /**
   * selectName returns the position of a name in this list, and the when branches in fromJson rely
   * on that order, so reordering one means reordering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "baseURL",
      "webviewConfig",
      "webview",
      "ios",
      "android")

  private val baseUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "baseURL")

  private val webviewConfigAdapter: JsonAdapter<Map<String, ConfigE.GameConfig>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      ConfigE.GameConfig::class.java), emptySet(),
      "webviewConfig")

  /**
   * Uses the boxed Boolean type so a JSON null maps to null instead of failing as a primitive
   * would.
   */
  private val webviewAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "webview")

  /**
   * This adapter reads and writes both the ios and the android values.
   */
  private val platformConfigAdapter: JsonAdapter<ConfigE.PlatformConfig?> =
      moshi.adapter(ConfigE.PlatformConfig::class.java, emptySet(),
      "ios")

  @Volatile
  private var cachedConstructor: Constructor<ConfigE.ConfigValue>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ConfigE.ConfigValue").append(')')
  }

  override fun fromJson(reader: JsonReader): ConfigE.ConfigValue {
    var baseURL: String? = null
    var webviewConfig: Map<String, ConfigE.GameConfig>? = null
    var webview: Boolean? = null
    var ios: ConfigE.PlatformConfig? = null
    var android: ConfigE.PlatformConfig? = null
    // Bit i starts set and is cleared once option i is read, so only baseURL and ios give -1 & ~1
    // & ~8 = -10. A repeated key overwrites the value and leaves the mask as it was.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          baseURL = baseUrlAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          webviewConfig = webviewConfigAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          webview = webviewAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          ios = platformConfigAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          android = platformConfigAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 has the low five bits clear, meaning all five keys were present, even if some values
    // were JSON null.
    if (mask == -32) {
      // All parameters with defaults are set, invoke the constructor directly
      return ConfigE.ConfigValue(
        baseURL = baseURL,
        webviewConfig = webviewConfig,
        webview = webview,
        ios = ios,
        android = android)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = cachedConstructor
      val constructor: Constructor<ConfigE.ConfigValue>
      if (localConstructor == null) {
        // Matches the constructor Kotlin generates for default arguments: the five field types,
        // then the int mask, then a DefaultConstructorMarker.
        constructor =
            ConfigE.ConfigValue::class.java.getDeclaredConstructor(String::class.java,
            MutableMap::class.java, Boolean::class.javaObjectType,
            ConfigE.PlatformConfig::class.java, ConfigE.PlatformConfig::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        cachedConstructor = constructor
      } else {
        constructor = localConstructor
      }
      // Set bits in mask tell this constructor which arguments to replace with defaults, and the
      // marker argument is passed as null.
      return constructor.newInstance(
        baseURL,
        webviewConfig,
        webview,
        ios,
        android,
        mask,
        null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ConfigE.ConfigValue?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("baseURL")
    baseUrlAdapter.toJson(writer, value_.baseURL)
    writer.name("webviewConfig")
    webviewConfigAdapter.toJson(writer, value_.webviewConfig)
    writer.name("webview")
    webviewAdapter.toJson(writer, value_.webview)
    writer.name("ios")
    platformConfigAdapter.toJson(writer, value_.ios)
    writer.name("android")
    platformConfigAdapter.toJson(writer, value_.android)
    writer.endObject()
  }
}
