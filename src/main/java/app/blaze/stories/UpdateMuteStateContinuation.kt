/*
 * Holds the suspended state of StoryPlaylistAdapter.updateMuteState, with fields for values kept
 * across a suspension. On resume it saves the delivered value, flags label and calls
 * updateMuteState again with false, 0 and itself as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.blaze.stories

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class UpdateMuteStateContinuation(val owner: StoryPlaylistAdapter, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    var controller: StoryPlaylistAdapter? = null
    var flag: Boolean = false
    var index: Int = 0
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The file's suppression allows reading the internal Result.value, so a failure is stored
        // here rather than thrown.
        this.result = result.value
        // The sign bit tells the owner's state machine that it is being resumed.
        this.label = this.label or Int.MIN_VALUE
        return owner.updateMuteState(false, 0, this)
    }
}
