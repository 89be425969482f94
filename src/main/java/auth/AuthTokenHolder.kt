package auth

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the auth token and session value globally for the process.
 */
internal abstract class AuthTokenHolder {

    companion object {
        // Latest token and session values; null when cleared.
        private val tokenFlow = MutableStateFlow<String?>(null)
        private val sessionFlow = MutableStateFlow<String?>(null)

        /**
         * Exposed read-only; only setToken and clearSession change the value.
         */
        fun tokenState(): StateFlow<String?> = tokenFlow

        /**
         * Clears both values together; collectors of tokenState then see null.
         */
        fun clearSession() {
            tokenFlow.value = null
            sessionFlow.value = null
        }

        fun setToken(token: String) {
            tokenFlow.value = token
        }
    }
}
