package app.hls

import androidx.media3.datasource.cache.SimpleCache
import app.content.mapping.Cacheable

/**
 * Caches a single item into the given cache.
 */
class VideoCacheTask(val item: Cacheable, val cache: SimpleCache) {
    /**
     * The target cache is chosen by the caller and only forwarded here.
     */
    suspend fun run() { PlaylistLoader.cacheItem(item, cache) }
}
