package app.hls

import android.content.Context

/**
 * Holder for application context.
 */
internal class AppContextHolder(private val applicationContext: Context) {
    /**
     * This returns the context given at construction, as is.
     */
    fun getContext(): Context = applicationContext
}
