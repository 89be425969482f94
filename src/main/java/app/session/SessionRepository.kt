/*
 * Keeps the signed-in user as a JSON string and a fantasy token in the app's Preferences
 * DataStore. It exposes both as flows that map each new preferences snapshot. Clearing either one
 * removes a single key in an edit transaction and leaves the other keys alone.
 */
package app.session

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.data.SessionDataSource
import com.squareup.moshi.Moshi
import com.lorbebex.core.mol.business.domain.model.auth.User
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.conflate

class SessionRepository(applicationContext: Context, private val moshi: Moshi) : SessionDataSource {

    private val context = applicationContext
    private val dataStore = context.dataStore
    private val userKey = stringPreferencesKey("user")
    private val classicMixedVersionKey = stringPreferencesKey("classic_mixed_version")
    private val matchMixedVersionKey = stringPreferencesKey("match_mixed_version")
    private val classicLivePointsVersionKey = longPreferencesKey("classic_live_points_version")
    private val matchLivePointsVersionKey = longPreferencesKey("match_live_points_version")
    private val fantasyTokenKey = stringPreferencesKey("fantasy_token")

    override suspend fun clearUser() {
        // edit applies the removal atomically and suspends until it is written, so collectors of
        // observeUser then receive null.
        dataStore.edit {
            it.remove(userKey)
        }
    }

    /**
     * Emits null while no token is stored. conflate lets a slow collector skip to the newest value
     * instead of buffering every change.
     */
    override fun observeToken() = dataStore.data
        .map { it[fantasyTokenKey] }.conflate()

    override suspend fun clearFantasyToken() {
        dataStore.edit {
            it.remove(fantasyTokenKey)
        }
    }

    /**
     * Emits null when the user key is absent. Otherwise Moshi decodes the stored string, and
     * malformed JSON makes fromJson throw inside the flow.
     */
    override fun observeUser() = dataStore.data
        .map {
            val preferences = it[userKey]
            val jsonParse = if (preferences != null) {
                val jsonAdapter = moshi.adapter(User::class.java)
                jsonAdapter.fromJson(preferences)
            } else null
            jsonParse
        }.conflate()
}
