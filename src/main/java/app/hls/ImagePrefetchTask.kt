/*
 * Enqueues one image request per distinct URL on the shared image loader, using PlaylistLoader's
 * image dispatcher. While PlaylistLoader.prefetchConfig is null, every URL is skipped.
 */
package app.hls

import android.content.ContextWrapper
import coil.request.ImageRequest
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Prefetches images through the shared image loader.
 */
class ImagePrefetchTask(private val urls: List<String>, private val context: ContextWrapper) {
    suspend fun run() {
        // distinct() drops repeated URLs, so [a, b, a] yields two requests.
        for (url in urls.distinct()) {
            if (PlaylistLoader.prefetchConfig != null) {
                val dispatcher = PlaylistLoader.imageDispatcher
                "prefetch Image = $url"
                try {
                    val request = ImageRequest.Builder(context)
                        .data(url).dispatcher(dispatcher).build()
                    val loader = ImageLoaderProvider.imageLoader
                    // enqueue starts the load without waiting for it; a null loader skips the URL
                    // silently.
                    loader?.enqueue(request)
                } catch (e: Throwable) {
                    // Errors go to the SDK-wide catcher, so one bad URL does not stop the loop.
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }
            }
        }
    }
}
