/*
 * A suspend block that applies an input-enabled flag to the header of the pager's current page. It
 * reads the current ViewPager item from binding and passes it, with enabled, to the fragment
 * adapter's setHeaderVisibility. UserInputEnabledCollector creates one for each flag it handles.
 * If the fragment has no adapter, the block finishes at once and label stays 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.blaze.stories

import com.ixsafen.blazesdk.databinding.StoriesBinding
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class CurrentPageUpdater(val fragment: StoriesFragment, val binding: StoriesBinding, val enabled: Boolean, continuation: Continuation<Any?>?) : SuspendLambda(1, continuation), Function1<Continuation<Unit>, Any?> {
    var label: Int = 0

    override fun create(continuation: Continuation<*>): Continuation<Unit> {
        return CurrentPageUpdater(fragment, binding, enabled, continuation as Continuation<Any?>)
    }

    override fun invoke(arg: Continuation<Unit>): Any? {
        return (create(arg) as CurrentPageUpdater).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(arg: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                arg.throwOnFailure()
                val adapter = fragment.adapter ?: return Unit
                val currentItem = binding.blazeStoriesViewPager.currentItem
                this.label = 1
                // Example: currentItem 3 and enabled false call setHeaderVisibility(3, false,
                // this). A COROUTINE_SUSPENDED result is passed up, and the later resume completes
                // through branch 1.
                if (adapter.setHeaderVisibility(currentItem, enabled, this) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> arg.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
