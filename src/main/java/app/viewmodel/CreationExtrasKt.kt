package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory

/**
 * Mutates this instance in place and returns it, so the caller's extras gain the creation callback entry.
 */
fun MutableCreationExtras.withCreationCallback(callback: (Any?) -> ViewModel): CreationExtras {
    set(HiltViewModelFactory.CREATION_CALLBACK_KEY, { callback(it) })

    return this
}

fun CreationExtras.withCreationCallbackCopy(callback: (Any?) -> ViewModel): CreationExtras {
    // Copy first, so the receiver keeps its entries unchanged.
    val mutableExtras = MutableCreationExtras(this)

    return mutableExtras.withCreationCallback(callback)
}
