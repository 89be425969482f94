package app.uri

import android.content.ContentResolver
import android.net.Uri
import app.options.MapperContext

class ResourceUriMapper : UriMapper {
    override fun map(
        value: Any?,
        mapperContext: MapperContext,
    ): Any? = resolveUri(
        uri = value as Uri,
        mapperContext = mapperContext,
    )

    fun resolveUri(
        uri: Uri,
        mapperContext: MapperContext,
    ): Uri? {
        if (!uri.isAndroidResourceUri()) return null

        val packageName = uri.authority.orEmpty()
        // getResourcesForApplication throws PackageManager.NameNotFoundException when the package
        // is not installed.
        val resources = mapperContext.context.packageManager.getResourcesForApplication(packageName)

        // The size check in isAndroidResourceUri guarantees exactly two segments: type first, then
        // name.
        val resourceType = uri.pathSegments[0]
        val resourceName = uri.pathSegments[1]

        val resId = resources.getIdentifier(resourceName, resourceType, packageName)
        // getIdentifier returns 0 when nothing matches, so an unknown type or name ends in
        // IllegalStateException rather than null.
        check(resId != 0) { "Invalid android.resource URI: $uri" }

        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$resId")
    }

    private fun Uri.isAndroidResourceUri(): Boolean {
        val scheme = this.scheme

        return scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
            !this.authority.isNullOrBlank() &&
            this.pathSegments.size == 2
    }
}
