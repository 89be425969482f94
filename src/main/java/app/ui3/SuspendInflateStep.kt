package app.ui3

import kotlinx.coroutines.CoroutineScope

// Wraps block as a coroutine body that ignores its scope.
fun suspendInflateStep(
    block: suspend () -> Unit
): suspend CoroutineScope.() -> Unit = {
    block()
}
