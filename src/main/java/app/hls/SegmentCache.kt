/*
 * Turns segment URLs from an HLS playlist into absolute URIs and writes a segment, or a byte range
 * of it, into the cache behind a CacheDataSource, blocking until done. resolveSegmentUri places
 * relative URLs beside their playlist; downloadSegment then builds a DataSpec and drives a
 * CacheWriter.
 */
package app.hls

import android.net.Uri
import android.util.Log
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter

/**
 * Utility for resolving segment URIs and caching their bytes
 * into an ExoPlayer [androidx.media3.datasource.cache.Cache].
 */
@OptIn(UnstableApi::class)
internal object SegmentCache {

    fun resolveSegmentUri(segmentUri: String, manifestUri: Uri): Uri {
        // Absolute URLs are detected by a case-insensitive http prefix and returned parsed, with
        // the scheme lower-cased.
        if (segmentUri.startsWith("http", true)) {
            // Normalize an upper-case scheme
            val normalizedUri = when {
                segmentUri.startsWith("HTTP://", true) -> segmentUri.replace("HTTP://", "http://", true)
                segmentUri.startsWith("HTTPS://", true) -> segmentUri.replace("HTTPS://", "https://", true)
                else -> segmentUri
            }
            return Uri.parse(normalizedUri)
        }

        return if (segmentUri.startsWith("/")) {
            // Root-relative path - join with host
            Uri.Builder().scheme(manifestUri.scheme).encodedAuthority(manifestUri.encodedAuthority).encodedPath(segmentUri).build()
        } else {
            // Relative path - join with manifest's directory
            val basePath = manifestUri.path?.substringBeforeLast("/") ?: ""
            Uri.Builder().scheme(manifestUri.scheme).encodedAuthority(manifestUri.encodedAuthority).encodedPath("$basePath/$segmentUri").build()
        }
    }

    fun downloadSegment(
        uri: Uri,
        cacheDataSourceFactory: CacheDataSource.Factory,
        startPositionBytes: Long? = null,
        lengthBytes: Long? = null,
        cacheKey: String? = null
    ) {
        // A range is logged only when both start and length are given, yet either one alone is
        // still applied to the DataSpec.
        val hasByteRange = startPositionBytes != null && lengthBytes != null
        if (hasByteRange) {
            Log.d(TAG, "Caching media bytes: URI=$uri, start=$startPositionBytes, length=$lengthBytes, cacheKey=$cacheKey")
        } else {
            Log.d(TAG, "Caching segment with URI: $uri, cacheKey=$cacheKey")
        }

        val dataSpecBuilder = DataSpec.Builder().setUri(uri)
        startPositionBytes?.let(dataSpecBuilder::setPosition)
        lengthBytes?.let(dataSpecBuilder::setLength)
        cacheKey?.let(dataSpecBuilder::setKey)

        val dataSpec = dataSpecBuilder.build()

        // cache() blocks until the range is written and rethrows I/O errors to the caller; the
        // nulls mean no temporary buffer and no progress listener.
        CacheWriter(
            cacheDataSourceFactory.createDataSource(),
            dataSpec,
            null,
            null
        ).cache()

        if (hasByteRange) {
            Log.d(TAG, "Successfully cached $lengthBytes bytes from $uri (position: $startPositionBytes)")
        } else {
            Log.d(TAG, "Successfully cached segment: $uri")
        }
    }

    private const val TAG = "handleVideoCache"
}
