/*
 * Passes any string straight to Uri.parse, so the result is never null; map throws if value is not
 * a String.
 */
package app.uri

import android.net.Uri
import app.options.MapperContext

class StringMapper : UriMapper {
    override fun map(
        value: Any?,
        mapperContext: MapperContext,
    ): Any? = parseUri(
        uriString = value as String,
        mapperContext = mapperContext,
    )

    fun parseUri(uriString: String, mapperContext: MapperContext): Uri {
        return Uri.parse(uriString)
    }
}
