/*
 * Sets up the SDK and handles auth token refresh. initialize must run first: it stores the
 * application context, writes the config with the default bar and padding values, and initializes
 * the game API provider. refreshToken stores a returned token in the token holder and otherwise
 * clears the session.
 */
package app.sdk

import android.app.Application
import android.content.Context
import android.util.Log
import app.game.GameApiProvider
import auth.AuthTokenHolder

abstract class SdkInit {
    companion object {
        fun initialize(
            context: Context,
            environment: String,
            versionName: String,
            locale: String = "en",
            competitionType: String = "WRCPredictor",
        ) {
            // application is lateinit, so reading it before this line runs throws.
            application = context.applicationContext as Application
            SdkConfig.setConfig(environment, versionName, locale, competitionType)
            GameApiProvider.initialize(application)
            // Kept here as well as in the config map.
            this.competitionType = competitionType
        }

        /**
         * With a null session or null token the stored token and session are cleared.
         */
        suspend fun refreshToken() {
            Log.d("AuthRefresh", "Requesting Refresh token from App")
            val token = session?.refreshToken()
            if (token != null) {
                Log.d("AuthRefresh", "Received Refresh token")
                // Returning here skips the logout path below.
                AuthTokenHolder.setToken(token)
                return
            }
            // Logout handler for a missing token.
            val onLogout: () -> Unit = { logout() }
            onLogout()
        }

        private fun logout() {
            Log.d("AuthRefresh", "Received null Refresh token - logging out")
            AuthTokenHolder.clearSession()
        }

        val session: Session? = null

        lateinit var application: Application
            private set

        var competitionType: String = ""
            private set
    }
}
