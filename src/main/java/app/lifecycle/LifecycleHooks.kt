/*
 * Bundles a coroutine scope with resume and pause callbacks.
 */
package app.lifecycle

import kotlinx.coroutines.CoroutineScope

internal class LifecycleHooks(
    val coroutineScope: CoroutineScope,
    val onResume: () -> Unit,
    val onPause: () -> Unit
)
