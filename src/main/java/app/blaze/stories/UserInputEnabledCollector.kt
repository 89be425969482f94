/*
 * Applies one Boolean to the stories screen's input state. It sets the pager's isUserInputEnabled,
 * passes the flag to bottomSheetBehavior?.f0, and launches a CurrentPageUpdater carrying it.
 * create puts each value on a fresh instance, and the body has no suspension point, so no label is
 * kept.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.blaze.stories

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class UserInputEnabledCollector(val fragment: StoriesFragment, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<Boolean, Continuation<Unit>, Any?> {
    var enabled: Boolean = false

    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val controller = UserInputEnabledCollector(fragment, continuation as Continuation<Any?>)
        controller.enabled = value as Boolean
        return controller
    }

    override fun invoke(p1: Boolean, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as UserInputEnabledCollector).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(arg: Result<Any?>): Any? {
        arg.throwOnFailure()
        val isEnabled = enabled
        // Before the fragment is ready the value is dropped and nothing is changed.
        if (!fragment.isFragmentReady) {
            return Unit
        }
        val storiesBinding = fragment.binding
        storiesBinding.blazeStoriesViewPager.isUserInputEnabled = isEnabled
        fragment.bottomSheetBehavior?.f0(isEnabled)
        fragment.launchCurrentPageUpdater(CurrentPageUpdater(fragment, storiesBinding, isEnabled, null))
        return Unit
    }
}
