/*
 * Lazily builds a context holder, the HLS and DASH prefetchers and a prefetch cache from the SDK's
 * application, keeping each one once made. All of them stay null while no application exists.
 * Image and media prefetch tasks are launched on one shared IO scope and return control to the
 * caller at once. Media is prefetched only after the SDK is initialized and a cache can be
 * created.
 */
package app.hls

import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import app.content.mapping.Cacheable
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's media prefetcher: fetches ahead the images and the first seconds of the media the
 * players will show, into a media cache of its own. Everything is set up from the host
 * application on first use; before the SDK has an application, nothing is fetched.
 */
@OptIn(UnstableApi::class)
internal object PlaylistLoader {
    /**
     * Subdirectory of the app's cache directory that holds the prefetch cache.
     */
    private const val PREFETCH_CACHE_DIR = "blaze_prefetch_cache"
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes; beyond this, the evictor drops the least recently
     * used content.
     */
    private const val PREFETCH_CACHE_BYTES = 100L * 1024 * 1024

    /**
     * SupervisorJob keeps one failed prefetch from cancelling the others, and the handler passes
     * uncaught errors to the SDK's throwable catcher.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, t -> BlazeSDK.globalThrowableCatcher(t, null) },
    )

    /**
     * Stored on the first read of appContextHolder that finds an application, then reused.
     */
    private var holder: AppContextHolder? = null
    /**
     * Set by prefetchCache. Media3 allows only one SimpleCache per folder, so the synchronized
     * getter creates at most one.
     */
    private var cache: SimpleCache? = null
    private var hls: HlsPrefetcher? = null
    private var dash: DashPrefetcher? = null

    /**
     * Null until the SDK has an application; the first non-null read creates and stores the
     * holder.
     */
    val appContextHolder: AppContextHolder?
        get() = holder ?: BlazeSDK.getApplication()?.let { app -> AppContextHolder(app).also { holder = it } }

    /**
     * Created once from the holder's context and reused after that; null while appContextHolder is
     * null.
     */
    val hlsPrefetcher: HlsPrefetcher?
        get() = hls ?: appContextHolder?.let { HlsPrefetcher(it.getContext()).also { p -> hls = p } }

    val dashPrefetcher: DashPrefetcher?
        get() = dash ?: appContextHolder?.let { DashPrefetcher(it.getContext()).also { p -> dash = p } }

    /** The players' own media cache, when one of them set it; looked into before fetching again. */
    @Volatile
    var playbackCache: SimpleCache? = null

    /** Where prefetched media goes. */
    val prefetchCache: SimpleCache?
        @Synchronized get() = cache ?: appContextHolder?.getContext()?.let { context ->
            SimpleCache(
                File(context.cacheDir, PREFETCH_CACHE_DIR),
                LeastRecentlyUsedCacheEvictor(PREFETCH_CACHE_BYTES),
                StandaloneDatabaseProvider(context),
            ).also { cache = it }
        }

    /** How much to prefetch; null until the SDK is started, and then nothing is prefetched. */
    val prefetchConfig: BlazeCachingLevel?
        get() = if (BlazeSDK.isInitialized) BlazeSDK.cachingLevel else null

    val imageDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Returns at once and does the fetching in the scope; an empty list launches nothing.
     */
    fun preloadImages(urls: List<String>, context: Context) {
        if (urls.isEmpty()) return
        scope.launch { ImagePrefetchTask(urls, ContextWrapper(context)).run() }
    }

    /**
     * Does nothing when items is empty, the SDK is not initialized, or no cache can be made yet.
     */
    fun prefetchCacheables(items: List<Cacheable>) {
        if (items.isEmpty() || prefetchConfig == null) return
        val target = prefetchCache ?: return
        // The batch gets a copy of items, so later changes to the caller's list don't reach it,
        // and it runs in the launched coroutine's scope.
        scope.launch { VideoCacheBatchTask(ArrayList(items), target).run(this) }
    }

    /** Caches the start of [item], unless it is cached already; keyed by its url. */
    suspend fun cacheItem(item: Cacheable, cache: SimpleCache) {
        // A cache hit skips fetching; otherwise the url serves as both the address and the cache
        // key of the job.
        if (CacheLookupTask(item.url).run()) return
        PlaybackCacheJob(item.url, item, item.url, cache).run()
    }
}
