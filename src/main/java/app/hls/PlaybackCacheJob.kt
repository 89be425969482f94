/*
 * Caches the opening part of one media item for later playback. It first asks for a playback
 * modification of the source URL, waiting up to ten seconds, and keeps the original URL on timeout
 * or a null modified URL. It then branches on media type: MP4 gets a ranged download of about
 * three seconds of bytes, while HLS and DASH go to the shared prefetchers held by PlaylistLoader.
 * A missing context, bitrate or prefetcher ends the job without caching anything.
 */
package app.hls

import android.net.Uri
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import app.content.mapping.Cacheable
import app.models.MediaType2
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class PlaybackCacheJob(
    private val sourceUrl: String,
    private val cacheable: Cacheable,
    private val cacheKey: String,
    private val cache: Cache,
) {
    suspend fun run() {
        // withTimeoutOrNull cancels the request after 10000 ms and yields null.
        val mod = withTimeoutOrNull(10000L) {
            PlaybackModificationContinuation(BlazePlaybackModificationRequest(sourceUrl))(this)
        }
        val mappedUrl = mod?.modifiedURL ?: sourceUrl
        when (cacheable.mediaType) {
            MediaType2.MP4 -> {
                val ctx = PlaylistLoader.appContextHolder?.getContext() ?: return
                // A null bitrate skips MP4 caching, since no byte budget can be computed.
                val bitrate = cacheable.bitRate ?: return
                // Roughly three seconds of media at the cacheable's bitrate
                val bps = (bitrate * 1000f).toInt()
                val cacheBytes = (bps * 3f / 8f).toLong()
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)
                val upstreamFactory = DefaultDataSource.Factory(ctx, httpDataSourceFactory)
                val cacheDataSourceFactory = CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(upstreamFactory)
                    .setCacheKeyFactory(ManifestCacheKeyFactory())
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                // Only bytes 0 to cacheBytes are requested, with the explicit cacheKey handed to
                // downloadSegment.
                SegmentCache.downloadSegment(
                    Uri.parse(mappedUrl),
                    cacheDataSourceFactory,
                    startPositionBytes = 0L,
                    lengthBytes = cacheBytes,
                    cacheKey = cacheKey,
                )
            }
            MediaType2.HLS -> {
                val hlsPrefetcher = PlaylistLoader.hlsPrefetcher ?: return
                // The prefetchers are run on Dispatchers.IO; DashPrefetchJob.run, for one, reads
                // the network synchronously.
                withContext(Dispatchers.IO) {
                    hlsPrefetcher.run(mappedUrl, cache, cacheKey)
                }
            }
            MediaType2.DASH -> {
                val dashPrefetcher = PlaylistLoader.dashPrefetcher ?: return
                withContext(Dispatchers.IO) {
                    DashPrefetchJob(dashPrefetcher, cache, mappedUrl, cacheKey).run()
                }
            }
        }
    }
}
