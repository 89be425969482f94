/*
 * Warms an ExoPlayer cache for an HLS stream by reading its playlists and the opening bytes of
 * media through one cache-backed data source. run builds the source chain once and passes that
 * factory down, so playlists and segment ranges are stored as they are read. resolveMediaPlaylists
 * turns the entry URL into media playlists, and prefetchSegments then hands each playlist's first
 * segment to SegmentCache. Errors are logged and swallowed, not thrown.
 */
package app.hls

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.datasource.DataSourceInputStream
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser

/**
 * Internal class to handle prefetching logic.
 */
internal class HlsPrefetcher(private val applicationContext: Context) {

    /**
     * Execute the prefetch operation.
     * Resolves media playlists and fetches the initial segment.
     */
    fun run(url: String, cache: Cache, cacheKey: String) {
        // Any exception while building sources or resolving playlists ends the whole run; segment
        // errors are caught inside prefetchSegments, so one bad segment does not stop the rest.
        try {
            // 1. Prepare DataSources
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)

            // DefaultDataSource serves local URI schemes itself and hands http(s) to the HTTP
            // factory, which follows redirects between http and https.
            val upstreamDataSourceFactory = DefaultDataSource.Factory(applicationContext, httpDataSourceFactory)
            
            // Every read passes through this cache layer; FLAG_IGNORE_CACHE_ON_ERROR makes later
            // reads bypass the cache after a cache error.
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                .setCacheKeyFactory(ManifestCacheKeyFactory())
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

            // 2. Resolve Playlists
            val resolvedPlaylists = resolveMediaPlaylists(url, cacheKey, cacheDataSourceFactory)
            if (resolvedPlaylists.isEmpty()) {
                Log.w(TAG, "Failed to resolve any media playlists: $url")
                return
            }

            // 3. Prefetch First Segment
            var successCount = 0
            for (resolved in resolvedPlaylists) {
                // Only the first segment of each media playlist is cached, and a playlist with no
                // segments is skipped.
                val segmentsToCache = resolved.mediaPlaylist.segments.take(1)
                if (segmentsToCache.isNotEmpty()) {
                    val cached = prefetchSegments(
                        segmentsToCache,
                        resolved.playlistUri,
                        resolved.bitrate,
                        cacheKey,
                        cacheDataSourceFactory
                    )
                    // Counts segments, not playlists: two resolved variants that both succeed
                    // leave this at 2.
                    successCount += cached
                }
            }

            // When every segment failed, no success line is logged.
            if (successCount > 0) {
                Log.d(TAG, "Successfully cached: $url with key: $cacheKey")
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error prefetching HLS segments: $url")
        }
    }

    /**
     * Returns the media playlists to prefetch from, or an empty list for an unknown playlist type;
     * load and parse errors propagate to run.
     */
    private fun resolveMediaPlaylists(
        url: String,
        cacheKey: String?,
        dataSourceFactory: CacheDataSource.Factory
    ): List<ResolvedMediaPlaylist> {
        val playlistUri = Uri.parse(url)
        val playlist = loadPlaylist(dataSourceFactory, playlistUri, cacheKey)

        return when (playlist) {
            is HlsMultivariantPlaylist -> {
                val lowestVariants = selectLowestVariants(playlist, url)
                // Variant playlists are loaded without the caller's cache key, and any that does
                // not parse as a media playlist is dropped by mapNotNull.
                lowestVariants.mapNotNull { variant ->
                    val mediaPlaylist = loadPlaylist(dataSourceFactory, variant.url, cacheKey = null) as? HlsMediaPlaylist
                    mediaPlaylist?.let {
                        ResolvedMediaPlaylist(
                            mediaPlaylist = it,
                            playlistUri = variant.url,
                            bitrate = variant.format.bitrate
                        )
                    }
                }
            }
            is HlsMediaPlaylist -> {
                // A direct media playlist yields one entry; its fixed bitrate still sets the
                // segment byte length in prefetchSegments.
                listOf(
                    ResolvedMediaPlaylist(
                        mediaPlaylist = playlist,
                        playlistUri = playlistUri,
                        // Assumed bitrate (bps) when no variant information is available
                        bitrate = 2000000
                    )
                )
            }
            else -> {
                Log.w(TAG, "Unknown HLS playlist type: $url")
                emptyList()
            }
        }
    }

    private fun selectLowestVariants(
        multivariantPlaylist: HlsMultivariantPlaylist,
        url: String
    ): List<HlsMultivariantPlaylist.Variant> {
        if (multivariantPlaylist.variants.isEmpty()) {
            Log.w(TAG, "No variants found in HLS master playlist: $url")
            return emptyList()
        }
        // take(Int.MAX_VALUE) keeps every variant, so all variants are returned in the order
        // VariantBitrateComparator gives.
        val selected = multivariantPlaylist.variants
            .sortedWith(VariantBitrateComparator())
            .take(Int.MAX_VALUE)
        val bitratesInfo = selected.joinToString(", ") { "${it.format.bitrate}" }
        Log.d(TAG, "Prefetching from ${selected.size} lowest quality variant(s) (bitrates: $bitratesInfo)")
        return selected
    }

    /**
     * Reads and parses one playlist through the cache data source; a non-null key is set on the
     * DataSpec for the cache key factory to see.
     */
    private fun loadPlaylist(
        dataSourceFactory: CacheDataSource.Factory,
        uri: Uri,
        cacheKey: String?
    ): HlsPlaylist {
        val dataSource = dataSourceFactory.createDataSource()
        val dataSpec = DataSpec.Builder().setUri(uri).setKey(cacheKey).build()

        val inputStream = DataSourceInputStream(dataSource, dataSpec)
        // use closes the stream, and with it the data source, even when parsing throws.
        inputStream.use {
            return HlsPlaylistParser().parse(uri, it)
        }
    }

    /**
     * Returns how many segments were written without throwing; each failure is logged and skipped.
     */
    private fun prefetchSegments(
        segmentsToCache: List<HlsMediaPlaylist.Segment>,
        playlistUri: Uri,
        bitrate: Int,
        cacheKey: String,
        dataSourceFactory: CacheDataSource.Factory
    ): Int {
        Log.d(TAG, "Prefetching ${segmentsToCache.size} segment(s) with cacheKey: $cacheKey")
        var successCount = 0

        for (segment in segmentsToCache) {
            try {
                // Start with full segment caching (position=0, length=null)
                var startPositionBytes = 0L
                // With the multiplier set, the range always starts at byte 0 with a bitrate-based
                // length, e.g. 800,000 bps × 3.0 / 8 = 300,000 bytes.
                var lengthBytes: Long? = null

                // Optional: Use bitrate-aware partial caching if configured
                if (BITRATE_SEGMENT_PREFETCH_MULTIPLIER != null) {
                    // For example, 2,000,000 bps times 3.0 / 8 gives 750,000 bytes, about three
                    // seconds of media.
                    lengthBytes = (bitrate.toFloat() *
                        BITRATE_SEGMENT_PREFETCH_MULTIPLIER.toFloat() / 8f).toLong()
                }

                // Relative segment URLs resolve against the playlist they came from; no cache key
                // is passed, so the key is left to the factory's CacheKeyFactory.
                SegmentCache.downloadSegment(
                    uri = SegmentCache.resolveSegmentUri(segment.url, playlistUri),
                    cacheDataSourceFactory = dataSourceFactory,
                    startPositionBytes = startPositionBytes,
                    lengthBytes = lengthBytes
                )
                // Reached only after CacheWriter has finished writing the range.
                successCount++
            } catch (e: Exception) {
                Log.e(TAG, "Error prefetching segment: ${segment.url}")
            }
        }
        return successCount
    }

    companion object {
        /**
         * Same log tag as SegmentCache.
         */
        private const val TAG = "handleVideoCache"

        // Multiplier for bitrate-based partial segment caching; null caches whole segments
        private val BITRATE_SEGMENT_PREFETCH_MULTIPLIER: Double? = 3.0
    }
}
