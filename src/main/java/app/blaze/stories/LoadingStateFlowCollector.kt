/*
 * A two-argument suspend block that ChildLifecycleLauncher runs under repeatOnLifecycle. It
 * ignores its first argument, reads loadingStateReadOnly from the fragment's viewModel and hands
 * it with a new UserInputEnabledCollector to h_2.j. It finishes only after that call returns, and
 * a suspension there is passed up as COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.blaze.stories

import app.stories.viewer.StoryPlayerViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import ml.h_2

class LoadingStateFlowCollector(val fragment: StoriesFragment, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Any?, Continuation<Unit>, Any?> {
    var label: Int = 0

    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        return LoadingStateFlowCollector(fragment, continuation as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as LoadingStateFlowCollector).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(arg: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                arg.throwOnFailure()
                val flow = (fragment.viewModel as StoryPlayerViewModel).loadingStateReadOnly
                // UserInputEnabledCollector casts each value it is given to Boolean, so any other
                // value that reaches it throws.
                val userInputEnabledCollector = UserInputEnabledCollector(fragment, null)
                // Label moves to 1 first, so resumption only checks for failure and completes.
                this.label = 1
                if (h_2.j(flow, userInputEnabledCollector, this) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> arg.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
