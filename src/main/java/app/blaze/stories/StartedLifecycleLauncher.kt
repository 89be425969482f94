/*
 * A one-argument suspend block that runs a new EventFlowCollector through
 * fragment.repeatOnLifecycle at Lifecycle.State.STARTED, and finishes only once that call returns.
 * create builds a fresh instance for each run, so label is never shared between runs. Label 0
 * starts the work, label 1 resumes after the call, and any other label throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.blaze.stories

import androidx.lifecycle.Lifecycle
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class StartedLifecycleLauncher(val fragment: StoriesFragment, continuation: Continuation<Any?>?) : SuspendLambda(1, continuation), Function1<Continuation<Unit>, Any?> {
    var label: Int = 0

    override fun create(continuation: Continuation<*>): Continuation<Unit> {
        return StartedLifecycleLauncher(fragment, continuation as Continuation<Any?>)
    }

    override fun invoke(arg: Continuation<Unit>): Any? {
        return (create(arg) as StartedLifecycleLauncher).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(arg: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                arg.throwOnFailure()
                val eventFlowCollector = EventFlowCollector(fragment, null)
                // Label is set before the call, so a later resume lands in branch 1 and does not
                // run branch 0 a second time.
                this.label = 1
                if (fragment.repeatOnLifecycle(Lifecycle.State.STARTED, eventFlowCollector, this) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> arg.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
