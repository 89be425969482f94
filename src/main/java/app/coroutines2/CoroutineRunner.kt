/*
 * Starts a suspending block with a receiver directly on the calling thread, without dispatching,
 * and routes its outcome either to a given continuation or back to the caller. runCoroutine sends
 * every outcome, value or exception, through completion.resumeWith. runInScope passes the block's
 * immediate result to scope.p0, and the state it gets back decides whether the caller gets a
 * value, COROUTINE_SUSPENDED or an exception. The two in-scope entry points share runInScope and
 * differ only in the alwaysRethrow flag.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines2

import jl.c0_2
import jl.c3_2
import jl.i2_2
import jl.z0_2
import app.coroutines.a0_2
import app.coroutines.l0_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed

// Runs the block right away on the calling thread with the completion's thread context installed,
// then resumes the completion directly unless the block suspended.
fun <R, T> runCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    // The probe's return value is used from here on, so every later call goes to that same
    // continuation.
    val actualCompletion = probeCoroutineCreated(completion)
    val result =
        try {
            val context = actualCompletion.context
            // oldValue is kept so that the finally block can pass it back to l0_2.f whether the
            // block returns, suspends or throws.
            val oldValue = l0_2.i(context, null)
            try {
                probeCoroutineResumed(actualCompletion)
                // Runs the block up to its first suspension point and returns either its final
                // value or COROUTINE_SUSPENDED.
                block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            } finally {
                l0_2.f(context, oldValue)
            }
        } catch (e: Throwable) {
            // A z0_2 is unwrapped, so the completion receives its cause; any other throwable is
            // passed on unchanged.
            val cause = if (e is z0_2) e.cause else e
            actualCompletion.resumeWith(Result.failure(cause))
            // Returning here keeps the success path below from resuming the same completion a
            // second time.
            return
        }
    // A suspended block delivers its result through the completion later, so resuming it now would
    // resume it twice.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * Returns COROUTINE_SUSPENDED or a value, and rethrows every exception found in the final state.
 */
fun <T, R> runInScopeOrReturn(scope: a0_2<T>, receiver: R, block: suspend R.() -> T): Any? =
    runInScope(scope, true, receiver, block)

// Like runInScopeOrReturn, but an exception that belongs to the scope itself does not get rethrown.
fun <T, R> runInScopeOrReturnLenient(scope: a0_2<T>, receiver: R, block: suspend R.() -> T): Any? =
    runInScope(scope, false, receiver, block)

/**
 * Hands the cause, wrapped in c0_2, to scope.o0 first and then throws that same cause to the
 * caller; it never returns.
 */
private fun completeAndRethrow(scope: a0_2<*>, exception: z0_2): Nothing {
    scope.o0(c0_2(exception.cause))
    throw exception.cause
}

/**
 * False only for a c3_2 whose b is this very scope, compared by identity.
 */
private fun isForeignException(scope: a0_2<*>, exception: Throwable): Boolean =
    exception !is c3_2 || exception.b !== scope

private fun <T, R> runInScope(
    scope: a0_2<T>,
    alwaysRethrow: Boolean,
    receiver: R,
    block: suspend R.() -> T,
): Any? {
    val result =
        try {
            // The scope itself is the continuation, so any resume after a suspension goes to the
            // scope, not to this caller.
            block.startCoroutineUninterceptedOrReturn(receiver, scope)
        } catch (e: z0_2) {
            completeAndRethrow(scope, e)
        } catch (e: Throwable) {
            // Any other throwable becomes a c0_2 result and flows through scope.p0 like a value.
            c0_2(e)
        }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.p0(result)
    // Still waiting for children to finish
    if (state === i2_2.b) return COROUTINE_SUSPENDED
    // P0 is reached only once the state is final, never on either suspended path.
    scope.P0()
    return if (state is c0_2) {
        if (alwaysRethrow || isForeignException(scope, state.a)) throw state.a
        // Example: the block throws X, so result is c0_2(X); if the state instead holds this
        // scope's own c3_2 and alwaysRethrow is false, X is thrown here.
        if (result is c0_2) throw result.a
        result
    } else {
        // Any state that is not a failure is passed through i2_2.h to produce the returned value.
        i2_2.h(state)
    }
}
