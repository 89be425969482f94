/*
 * Starts one child coroutine per item in the caller's scope, each caching its item into the shared
 * SimpleCache through VideoCacheTask.
 */
package app.hls

import androidx.media3.datasource.cache.SimpleCache
import app.content.mapping.Cacheable
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches individual caching jobs per item.
 */
class VideoCacheBatchTask(private val items: ArrayList<Cacheable>, private val cache: SimpleCache) {
    suspend fun run(scope: CoroutineScope) {
        for (item in items) {
            // run returns once all jobs are launched; they run concurrently and are not awaited
            // here.
            scope.launch { VideoCacheTask(item, cache).run() }
        }
    }
}
