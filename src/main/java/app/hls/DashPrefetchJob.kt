package app.hls

import android.net.Uri
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource

/**
 * DASH prefetch driver — loads the manifest via [DashPrefetcher.loadManifest]
 * and downloads the first segments of each video representation via
 * [DashPrefetcher.downloadRepresentation]. All work happens inside [run].
 */
internal class DashPrefetchJob(
    private val prefetcher: DashPrefetcher,
    private val cache: Cache,
    private val manifestUrl: String,
    private val cacheKey: String,
) {
    /**
     * Blocks on network and cache I/O, which is why PlaybackCacheJob calls it on Dispatchers.IO.
     * No exception leaves this method.
     */
    fun run() {
        try {
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
            val upstreamFactory = DefaultDataSource.Factory(prefetcher.applicationContext, httpDataSourceFactory)
            // Same factory setup as the progressive path in PlaybackCacheJob, so both use
            // ManifestCacheKeyFactory for keys.
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheKeyFactory(ManifestCacheKeyFactory())
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

            val manifest = prefetcher.loadManifest(manifestUrl, cacheDataSourceFactory, cacheKey)
                ?: return
            val representations = prefetcher.selectLowestQualityRepresentations(manifest, manifestUrl)
            if (representations.isEmpty()) return
            val startTime = System.currentTimeMillis()
            // Representations are fetched one after another in bitrate order; one that fails
            // returns 0 and does not stop the rest.
            val segmentCounts = representations.map {
                prefetcher.downloadRepresentation(it, Uri.parse(manifestUrl), cacheDataSourceFactory)
            }
            val totalDownloaded = segmentCounts.sum()
            val elapsed = System.currentTimeMillis() - startTime
            if (totalDownloaded > 0) {
            }
        } catch (e: Exception) {
            // Prefetch failures are ignored
        }
    }
}
