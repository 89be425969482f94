/*
 * Holds the saved locals of a resumable PlaylistLoader.load call; invokeSuspend stores the result,
 * sets state's sign bit, then calls load again with itself.
 */
package app.hls

import android.content.Context

internal class CacheSuspendContinuation(private val owner: PlaylistLoader) {
    var appContext: Context? = null
    var index: Int? = null
    var result: Any? = null
    var state = 0
    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        state = state or Int.MIN_VALUE
        return owner.load(null, null, 0, this)
    }
}
