/*
 * A two-argument suspend block that StartedLifecycleStarter runs under repeatOnLifecycle. It
 * ignores its first argument, reads readOnlyState from the fragment's viewModel and hands it with
 * a new PlaybackProgressCollector to h_2.j. It finishes only after that call returns, and a
 * suspension there is passed up as COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.blaze.stories

import app.stories.viewer.StoryPlayerViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import ml.h_2

class ReadOnlyStateFlowCollector(val fragment: StoriesFragment, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Continuation<Unit>, Any?> {
    var label: Int = 0

    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        return ReadOnlyStateFlowCollector(fragment, continuation as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as ReadOnlyStateFlowCollector).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(arg: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                arg.throwOnFailure()
                // The cast throws ClassCastException if viewModel is not a StoryPlayerViewModel.
                val flowValue = (fragment.viewModel as StoryPlayerViewModel).readOnlyState
                val playbackProgressCollector = PlaybackProgressCollector(fragment, null)
                // Label moves to 1 first, so resumption goes straight to the failure check and
                // completion.
                this.label = 1
                if (h_2.j(flowValue, playbackProgressCollector, this) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> arg.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
