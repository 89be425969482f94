package entrypoint

import com.ixsafen.blazesdk.shared.results.BlazeResult

/**
 * Sealed class representing states of the initialization process.
 */
sealed class InitializationState {
    abstract val isSuccess: Boolean

    /**
     * The error may be null, and isSuccess is always false either way.
     */
    data class InitializationError(val error: BlazeResult.Error?) : InitializationState() {
        override val isSuccess: Boolean
            get() = false
    }
}
