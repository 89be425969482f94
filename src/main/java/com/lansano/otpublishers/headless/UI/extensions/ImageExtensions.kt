/*
 * Loads a remote logo into an ImageView by fetching it on a new thread and handing the result back
 * to the main thread. Android allows no network access on the main thread and view changes only on
 * it, so each step runs on its own thread.
 */
package com.lansano.otpublishers.headless.UI.extensions

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import java.net.HttpURLConnection
import java.net.URL

object ImageExtensions {

    /**
     * Shows the image at proxyUrl (or url when there is no proxy) in imageView, fetched off the main
     * thread within timeoutMs; shows defaultImage when neither is set or the fetch fails.
     */
    @JvmStatic
    fun loadLogo(defaultImage: Int, timeoutMs: Int, imageView: ImageView, proxyUrl: String?, url: String?, screen: String) {
        // An empty proxy URL counts as absent, so the plain URL is used instead.
        val source = if (!proxyUrl.isNullOrEmpty()) proxyUrl else url
        if (source.isNullOrEmpty()) {
            imageView.setImageResource(defaultImage)
            return
        }
        // The handler is bound to the main looper, so the post below runs on the UI thread
        // whichever thread calls this method.
        val main = Handler(Looper.getMainLooper())
        Thread {
            val bitmap = try {
                val connection = URL(source).openConnection() as HttpURLConnection
                connection.connectTimeout = timeoutMs
                connection.readTimeout = timeoutMs
                // decodeStream returns null for data that is not an image, and that case falls
                // back to the default image in the same way an error does.
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                // Any failure, such as a bad URL, a timeout or an HTTP error response, is logged
                // under screen and yields null.
                OTLogger.logError(screen, "Logo could not be loaded: " + e.message)
                null
            }
            main.post {
                if (bitmap != null) imageView.setImageBitmap(bitmap) else imageView.setImageResource(defaultImage)
            }
        }.start()
    }
}
