package player

import androidx.media3.datasource.cache.CacheDataSource

/**
 * The class for logging cache events, providing details about cache hits and misses for a specified data source.
 * @param cacheName the name of the cache.
 * @param cacheKey the key for the cache.
 */
class CacheEventLogger(private val cacheName: String, private val cacheKey: String) :
    CacheDataSource.EventListener {
    /**
     * Reason codes other than the two listed keep their numeric value in the text.
     */
    override fun onCacheIgnored(reason: Int) {
        val reasonDescription =
            when (reason) {
                CacheDataSource.CACHE_IGNORED_REASON_ERROR -> "ERROR"
                CacheDataSource.CACHE_IGNORED_REASON_UNSET_LENGTH -> "UNSET_LENGTH"
                else -> "UNKNOWN($reason)"
            }
        val message = "[$cacheName] Cache MISS: For cache key: $cacheKey, Cache ignored due to $reasonDescription"
    }

    /**
     * Pairs the bytes served from cache for this key with the current total cache size.
     */
    override fun onCachedBytesRead(
        cacheSizeBytes: Long,
        cachedBytesRead: Long,
    ) {
        val message =
            "[$cacheName] Cache HIT: For cache key: $cacheKey, $cachedBytesRead bytes read from cache (total cache: $cacheSizeBytes bytes)"
    }
}
