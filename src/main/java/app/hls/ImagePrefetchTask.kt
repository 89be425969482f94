package app.hls

import android.content.ContextWrapper
import com.ixsafen.blazesdk.shared.BlazeSDK
import g0.h_2
import app.util.collect.w_2

/**
 * Prefetches images through the shared image loader.
 */
class ImagePrefetchTask(private val urls: List<String>, private val context: ContextWrapper) {
    suspend fun run() {
        for (url in w_2.u0(urls)) {
            // Checked for each URL, so a null prefetchConfig skips every remaining URL.
            if (MediaBaseBinding.prefetchConfig != null) {
                val dispatcher = MediaBaseBinding.imageDispatcher
                "prefetch Image = $url"
                try {
                    val request = h_2.a_2(context)
                        .d(url).g(dispatcher).a()
                    val loader = ImageLoaderProvider.getImageLoader()
                    // With no loader, the request is dropped without error.
                    loader?.a(request)
                } catch (e: Throwable) {
                    // One failing URL is reported and the loop continues with the next.
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }
            }
        }
    }
}
