package app.hls

/**
 * Checks if media exists in the playback or prefetch cache; a failed check counts as cached.
 */
class CacheLookupTask(private val url: String) {
    suspend fun run(): Boolean {
        return try {
            val playbackCache = PlaylistLoader.playbackCache
            // Checks only the first byte (position 0, length 1), so a partly cached video counts
            // as cached.
            if (playbackCache != null && playbackCache.isCached(url, 0L, 1L)) {
                "Video exists in playback cache: $url"; true
            } else {
                // Consulted only when the playback cache is missing or misses.
                val prefetchCache = PlaylistLoader.prefetchCache
                if (prefetchCache != null && prefetchCache.isCached(url, 0L, 1L)) {
                    "Video exists in prefetch cache: $url"; true
                } else false
            }
        } catch (e: Exception) {
            "Error checking caches for: $url"; true
        }
    }
}
