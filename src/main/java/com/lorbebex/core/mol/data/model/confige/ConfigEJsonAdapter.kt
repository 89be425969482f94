/*
 * Reads and writes ConfigE as a JSON object with the single key "data", handing the nested value
 * to the ConfigData adapter that Moshi supplies. fromJson skips other keys and uses mask0 to note
 * whether "data" appeared. If it did, fromJson calls the primary constructor; otherwise it calls a
 * defaults constructor found by reflection and cached in constructorRef.
 */
package com.lorbebex.core.mol.data.model.confige

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ConfigEJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigE>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val nullableConfigDataAdapter: JsonAdapter<ConfigE.ConfigData?> =
      moshi.adapter(ConfigE.ConfigData::class.java, emptySet(), "data")

  /**
   * The reflective lookup runs on first need only. Two racing threads may both perform it, and
   * either result works.
   */
  @Volatile
  private var constructorRef: Constructor<ConfigE>? = null

  public override fun toJson(writer: JsonWriter, value_: ConfigE?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableConfigDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ConfigE {
    var data: ConfigE.ConfigData? = null
    // Bit cleared when the defaulted "data" property was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableConfigDataAdapter.fromJson(reader)
          // -2 is -1 with bit 0 cleared. With only one tracked property, assigning it gives the
          // same result as clearing the bit with and.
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
    // Example: {"data": null} sets mask0 to -2 and returns ConfigE(data = null), while {} leaves
    // -1 and takes the reflective path.
    if (mask0 == -2) {
      return ConfigE(
          data = data
      )
    } else {
      // Let the synthetic defaults constructor fill in the missing property.
      val localConstructor: Constructor<ConfigE> = this.constructorRef
          ?: ConfigE::class.java.getDeclaredConstructor(ConfigE.ConfigData::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The arguments follow the signature looked up above: the property, the mask with bit 0 set
      // so ConfigE applies its declared default of null, and a null marker.
      return localConstructor.newInstance(data, mask0, null)
    }
  }

  /**
   * 29 is the exact length of the built string.
   */
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("ConfigE").append(')') }
}
