/*
 * Builds Media3 cache keys, giving HLS and DASH manifest URLs a key chosen by the shared
 * cacheKeyMode while every other request keeps its own key.
 */
package app.hls

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory

@androidx.annotation.OptIn(markerClass = [UnstableApi::class])
class ManifestCacheKeyFactory : CacheKeyFactory {

    override fun buildCacheKey(dataSpec: DataSpec): String {
        val targetUrl = dataSpec.uri.toString()
        // A key already set on the DataSpec wins over the URI, but only for non-manifest requests.
        val cacheKeyOrUri = dataSpec.key ?: targetUrl

        // Only HLS and DASH manifests get a mode-dependent key; everything else keeps its own key.
        val isManifest = manifestExtensions.any { targetUrl.endsWith(it, ignoreCase = true) } ||
            dashExtensions.any { targetUrl.endsWith(it, ignoreCase = true) }

        // Matching checks the end of the whole URI string, so a URL with a query after the
        // extension is not treated as a manifest.
        if (!isManifest) {
            return cacheKeyOrUri
        }

        return when (cacheKeyMode) {
            CacheKeyMode.Url -> targetUrl
            // The millisecond timestamp gives requests made at different times different keys, so
            // earlier cached manifests are not reused.
            CacheKeyMode.NoCache -> "no-cache-" + targetUrl + "#" + System.currentTimeMillis()
        }
    }

    companion object {
        @JvmField
        val manifestExtensions: List<String> = listOf(".m3u8", ".m3u")

        @JvmField
        val dashExtensions: List<String> = listOf(".mpd")

        @JvmField
        val cacheKeyMode: CacheKeyMode = CacheKeyMode.Url
    }
}
