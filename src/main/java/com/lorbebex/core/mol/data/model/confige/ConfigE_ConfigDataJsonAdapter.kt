/*
 * Reads and writes ConfigE.ConfigData as a JSON object with the single key "value", delegating the
 * nested object to the ConfigValue adapter obtained from Moshi. toJson rejects a null instance,
 * and unknown keys are skipped when reading. mask0 starts at -1 and drops bit 0 once "value" is
 * seen. That decides whether fromJson calls the primary constructor directly or a defaults
 * constructor, looked up by reflection once and cached.
 */
package com.lorbebex.core.mol.data.model.confige

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ConfigE_ConfigDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigE.ConfigData>() {
  /**
   * Index 0 in this list is the only branch of the when below besides -1 for unknown names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val nullableConfigValueAdapter: JsonAdapter<ConfigE.ConfigValue?> =
      moshi.adapter(ConfigE.ConfigValue::class.java, emptySet(), "value")

  /**
   * This cache is empty until the first object read without a "value" key.
   */
  @Volatile
  private var constructorRef: Constructor<ConfigE.ConfigData>? = null

  public override fun toJson(writer: JsonWriter, value_: ConfigE.ConfigData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    nullableConfigValueAdapter.toJson(writer, value_.value)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ConfigE.ConfigData {
    var value: ConfigE.ConfigValue? = null
    // Bit cleared when the defaulted "value" property was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          value = nullableConfigValueAdapter.fromJson(reader)
          // If "value" repeats, each occurrence overwrites the previous value and sets the same
          // mask.
          mask0 = -2
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"value": {...}} gives mask0 -2 and the direct constructor, while {"other": 1}
    // keeps -1, so the missing property comes from ConfigData's declared default of null.
    if (mask0 == -2) {
      return ConfigE.ConfigData(
          value = value
      )
    } else {
      // Let the synthetic defaults constructor fill in the missing property.
      val localConstructor: Constructor<ConfigE.ConfigData> = this.constructorRef
          ?: ConfigE.ConfigData::class.java.getDeclaredConstructor(ConfigE.ConfigValue::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Bit 0 set in mask0 tells the synthetic constructor to ignore the passed value and use the
      // default. The final null fills the marker parameter.
      return localConstructor.newInstance(value, mask0, null)
    }
  }

  /**
   * 40 is the exact length of the built string.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ConfigE.ConfigData").append(')') }
}
