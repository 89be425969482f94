/*
 * Exposes ConfigStore as the loader's config source and stores each config handed to bind.
 */
package navimpl

import app.config2.Config
import app.nav.ContentLoader
import app.store.ConfigStore
import kotlinx.coroutines.flow.Flow

/** The game config cache, kept in ConfigStore. */
class DefaultContentLoader : ContentLoader {
    override val source: Flow<Config?> = ConfigStore.flow()

    override suspend fun bind(config: Config): Any? {
        ConfigStore.update(config)
        // The result is always Unit once the store update returns.
        return Unit
    }
}
