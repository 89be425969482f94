/*
 * Keeps the labels, timeout, callback, error and result for runWithRetry. invokeSuspend records
 * the result, sets the top bit of flags and re-enters runWithRetry with zero arguments.
 */
package app.inline.records

import kotlin.Function1

class RecordSuspendContinuation(
    private val owner: ViewingRecordCollector,
) {

    var labelHigh: Int = 0

    var labelLow: Int = 0

    var timeout: Long = 0L

    var callback: Function1<*, *>? = null

    var error: Throwable? = null

    var result: Any? = null

    var flags: Int = 0

    fun invokeSuspend(p: Any?): Any? {
        result = p
        flags = flags or Int.MIN_VALUE
        return owner.runWithRetry(0, 0L, null, this)
    }
}
