/*
 * A process-wide holder of one nullable config, read directly or observed as a StateFlow.
 */
package app.store

import app.config2.Config
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The game config the SDK last loaded, for the whole process. Its baseURL is where every later
 * game API address is resolved (FeedConfigProviderImpl), so a config put here points the game at
 * another server.
 */
object ConfigStore {
    private val config = MutableStateFlow<Config?>(null)

    fun current(): Config? = config.value

    fun flow(): StateFlow<Config?> = config

    fun update(value: Config?) {
        // Setting a value equal to the current one does not notify collectors.
        config.value = value
    }
}
