/*
 * Carries a use case's outcome to view models as either Success or Failure.
 */
package result

import network.ErrorInfo

/** What a game use case hands its view model: the mapped value, or why it failed. */
sealed class AttemptResult {
    data class Success(val value: Any?) : AttemptResult()

    data class Failure(val error: ErrorInfo) : AttemptResult() {
        /**
         * Builds a failure whose message is the error type's name and whose code is null.
         */
        constructor(type: ErrorType) : this(ErrorInfo(errorMsg = type.name))
    }
}
