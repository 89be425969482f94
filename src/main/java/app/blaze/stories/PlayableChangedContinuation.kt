/*
 * Holds the suspended state of StoryPlaylistAdapter.onPlayableChanged. On resume it saves the
 * delivered value, flags label and calls onPlayableChanged again with 0, null and itself as
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.blaze.stories

import app.content.mapping.Playable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PlayableChangedContinuation(val owner: StoryPlaylistAdapter, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    var result: Any? = null
    var story: Playable? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The file's suppression allows reading the internal Result.value, so a failure is stored
        // here rather than thrown.
        this.result = result.value
        // The sign bit tells the owner's state machine that it is being resumed.
        this.label = this.label or Int.MIN_VALUE
        return owner.onPlayableChanged(0, null, this)
    }
}
