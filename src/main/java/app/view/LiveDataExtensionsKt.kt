/*
 * LiveData helpers. Each observer registration is paired with a once-only cancel action that
 * removes it, and a mediator can be built that forwards only values that changed.
 */
package app.view

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import app.rx.OnceCancelAction

internal fun <T> MutableLiveData<T>.observeCancellable(
    owner: LifecycleOwner,
    observer: Observer<T?>
): OnceCancelAction = OnceCancelAction { removeObserver(observer) }
    .also { observe(owner, observer) }

internal fun MutableLiveData<Any?>.distinctMediator(
    areContentsTheSame: (Any?, Any?) -> Boolean
): MediatorLiveData<*>  = MediatorLiveData<Any?>().let { mediator ->
    var isFirst = true

    // If the source already has a value, that value seeds the mediator, so the first emission is
    // compared against it instead of being passed through unconditionally.
    if(isInitialized) {
        mediator.value = value
        isFirst = false
    }

    mediator.addSource(this as LiveData<Any?>) { newValue ->
        val oldValue = mediator.value
        // Without a seed, the first emission always passes, even if it is null.
        if(isFirst || !areContentsTheSame(oldValue, newValue)) {
            isFirst = false
            mediator.value = newValue
        }
    }

    mediator
}

internal fun <T> MutableLiveData<T>.addCancellable(
    owner: LifecycleOwner,
    cancellables: MutableList<OnceCancelAction>,
    observer: Observer<T?>
) {
    cancellables.add(observeCancellable(owner, observer))
}
