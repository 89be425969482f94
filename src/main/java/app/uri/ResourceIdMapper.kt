package app.uri

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import app.options.MapperContext

class ResourceIdMapper : UriMapper {
    /**
     * Throws if value is null or not a Number. Any Number is truncated to Int via toInt.
     */
    override fun map(
        value: Any?,
        mapperContext: MapperContext,
    ): Any? = toUri(
        id = (value as Number).toInt(),
        mapperContext = mapperContext,
    )

    fun toUri(id: Int, mapperContext: MapperContext): Uri? {
        if (!id.hasResourceEntry(mapperContext.context)) return null

        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${mapperContext.context.packageName}/$id")
    }

    private fun Int.hasResourceEntry(context: Context): Boolean {
        return try {
            // getResourceEntryName throws Resources.NotFoundException for unknown ids, which is
            // mapped to false.
            context.resources.getResourceEntryName(this) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }
}
