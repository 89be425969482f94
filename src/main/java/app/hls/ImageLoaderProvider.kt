/*
 * Lazily builds one Coil ImageLoader shared by all callers, with memory caching capped at a share
 * of RAM and disk caching inside the app cache directory. The imageLoader getter needs the
 * Application from BlazeSDK; the first call that has it builds and stores the loader, and later
 * calls reuse it. If configuration throws, a loader with both caches disabled is stored instead.
 */
package app.hls

import android.app.Application
import android.util.Log
import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.util.DebugLogger
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Singleton provider for ImageLoader.
 * Provides a shared ImageLoader instance.
 * 
 * Configures memory and disk caches
 * (20% memory, 4% disk of available space).
 */
internal object ImageLoaderProvider {

    /**
     * Volatile so a loader stored under the lock is seen by threads reading without the lock.
     */
    @Volatile
    private var sharedImageLoader: ImageLoader? = null

    /**
     * Build an ImageLoader with memory and disk cache configuration.
     */
    private fun createImageLoader(application: Application): ImageLoader {
        return try {
            ImageLoader.Builder(application)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .memoryCache {
                    createMemoryCache(application)
                }
                .diskCache {
                    createDiskCache(application)
                }
                .allowHardware(false)
                .logger(DebugLogger())
                .build()
        } catch (e: Exception) {
            // The fallback still loads images but caches nothing.
            Log.w("handleImageCache", "Failed to create ImageLoader with cache, using basic loader: ${e.message}")
            ImageLoader.Builder(application)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .diskCachePolicy(CachePolicy.DISABLED)
                .build()
        }
    }
    
    private fun createMemoryCache(application: Application): MemoryCache {
        return MemoryCache.Builder(application)
            .maxSizePercent(0.20) // 20% of available RAM
            .build()
    }
    
    private fun createDiskCache(application: Application): DiskCache {
        // Images are kept in an image_cache folder under the app's cache directory.
        val cacheDir = application.cacheDir.resolve("image_cache")
        return DiskCache.Builder()
            .directory(cacheDir)
            .maxSizePercent(0.04) // 4% of available storage
            .build()
    }
    
    /**
     * Get or create the shared ImageLoader instance.
     */
    val imageLoader: ImageLoader?
        get() {
            // Returns null, building nothing, while BlazeSDK supplies no Application.
            val application = BlazeSDK.getApplication() ?: return null
            // The second read inside synchronized stops two threads from each building a loader.
            return sharedImageLoader ?: synchronized(this) {
                sharedImageLoader ?: createImageLoader(application).also {
                    sharedImageLoader = it
                }
            }
        }
}
