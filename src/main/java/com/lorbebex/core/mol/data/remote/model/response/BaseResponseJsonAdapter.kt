/*
 * Reads and writes the BaseResponse envelope for one concrete T. The constructor receives T's
 * actual type, builds a Data<T> adapter from it together with a Meta adapter, and fromJson sends
 * the "Data" and "Meta" keys to those two. Meta is mandatory: an explicit null or an absent key
 * throws. Data may be missing or null.
 */
package com.lorbebex.core.mol.data.remote.model.response

import androidx.compose.runtime.internal.StabilityInferred
import java.lang.reflect.Type
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
@StabilityInferred(parameters = 0)
class BaseResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<BaseResponse<T>>() {

    init {
        // types holds the actual arguments for BaseResponse's single type parameter. For example,
        // BaseResponse<List<Foo>> arrives as one entry, List<Foo>. Any other count is rejected
        // before any adapter is built.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " +
                "but received ${types.size}"
        }
    }
    private val options: JsonReader.Options = JsonReader.Options.of(
    		"Data", "Meta")
    /**
     * Wraps types[0] into the parameterized type Data<T>, so Moshi resolves the Data adapter for
     * that same T.
     */
    private val nullableDataOfTAdapter: JsonAdapter<Data<T>?> =
        moshi.adapter(Types.newParameterizedType(Data::class.java, types[0]), emptySet(), "data")

    private val metaAdapter: JsonAdapter<Meta> = moshi.adapter(
        Meta::class.java,
        emptySet(),
        "meta"
    )
    override fun fromJson(reader: JsonReader): BaseResponse<T> {
        var data: Data<T>? = null
        var tmpMeta: Meta? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> data = this.nullableDataOfTAdapter.fromJson(reader)
                // An explicit JSON null for "Meta" fails at once, with the reader's current path
                // in the message.
                1 -> tmpMeta = this.metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
                    "Meta", reader)
            }
        }
        reader.endObject()
       	// If tmpMeta is still null after the object closes, the "Meta" key never appeared, and
       	// that is reported as a missing property.
       	val localMeta = tmpMeta
    	val meta = if (localMeta != null) {
    		localMeta
    	} else {
    		throw Util.missingProperty("meta", "Meta", reader)
    	}
        return BaseResponse<T>(
            data = data,
            meta = meta
        )
    }

    override fun toJson(writer: JsonWriter, value: BaseResponse<T>?) {
        // A null value is refused here; callers that need null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Data")
        this.nullableDataOfTAdapter.toJson(writer, value.data)
        writer.name("Meta")
        this.metaAdapter.toJson(writer, value.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BaseResponse").append(')')
    }
}
