/*
 * Keeps three string values in the app's shared DataStore, one for each group of deep-link types,
 * and serves them through the ResultHandler calls. handleResult reads the value for a type,
 * handleKeyedResult writes one, and handleEmpty removes the team and league values. keyFor maps
 * each type to its key, so all types in a group share one stored value.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.session.dataStore
import deeplink.DeepLinkType
import handlers.ResultHandler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class BusterPreferences(applicationContext: Context) : ResultHandler {
    private val dataStore: DataStore<Preferences> = applicationContext.dataStore
    private val mixedKey = stringPreferencesKey("mixed_buster")
    private val teamsKey = stringPreferencesKey("teams_buster")
    private val leaguesKey = stringPreferencesKey("leagues_buster")

    /**
     * The when has no else branch, so adding a new DeepLinkType without listing it here will not
     * compile.
     */
    private fun keyFor(type: DeepLinkType) = when (type) {
        DeepLinkType.FEED -> mixedKey
        DeepLinkType.TEAM,
        DeepLinkType.GAMER_CARD,
        DeepLinkType.OPPONENT_TEAM,
        DeepLinkType.GAMEDAYS,
            -> teamsKey

        DeepLinkType.LEAGUE,
        DeepLinkType.GLOBAL_RANK,
        DeepLinkType.TEAM_RANK,
            -> leaguesKey
    }

    override suspend fun handleResult(type: DeepLinkType): Any? {
        // Reads only the first snapshot of the flow, which gives the current value once, or null
        // if the key was never written.
        return dataStore.data.map { it[keyFor(type)] }.first()
    }

    override suspend fun handleKeyedResult(type: DeepLinkType, value: String): Any? {
        dataStore.edit {
            it[keyFor(type)] = value
        }

        return Unit
    }

    // Clears the team and league busters; the mixed one is kept.
    override suspend fun handleEmpty(): Any? {
        dataStore.edit {
            it.remove(teamsKey)
            it.remove(leaguesKey)
        }

        return true
    }
}
