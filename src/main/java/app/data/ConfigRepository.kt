/*
 * fetchConfig returns an untyped result, while config() is a static shortcut straight to
 * ConfigStore's flow that needs no instance.
 */
package app.data

import app.config2.Config
import app.network.NetworkResult
import app.store.ConfigStore
import kotlinx.coroutines.flow.Flow

/** Loads the game config from the API; config() is the one the SDK holds now. */
interface ConfigRepository {
    suspend fun fetchConfig(): NetworkResult<Any?>

    companion object {
        fun config(): Flow<Config?> = ConfigStore.flow()
    }
}
