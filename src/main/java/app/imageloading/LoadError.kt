/*
 * Wraps Coil's ErrorResult for a failed image load, and adapts the view's loadAndCacheImage error
 * callback so callers get that wrapper instead of the raw result.
 */
package app.imageloading

import android.widget.ImageView
import app.view.loadAndCacheImage
import coil.request.ErrorResult

/** An image that could not be loaded, with the reason. */
class LoadError(val result: ErrorResult) {
    val throwable: Throwable
        get() = result.throwable

    /**
     * Null when the throwable carries no message.
     */
    fun errorMessage(): String? = throwable.message
}

/** Loads [url] into the view; [onFailure] gets a failed load. */
internal fun ImageView.loadAndCacheImage(url: String?, onFailure: (LoadError) -> Unit) =
    loadAndCacheImage(url = url, onError2 = { onFailure(LoadError(it)) })
