/*
 * A config flow, plus a suspend call that turns one config into an untyped result.
 */
package app.nav

import app.config2.Config
import kotlinx.coroutines.flow.Flow

interface ContentLoader
{
    val source: Flow<Config?>

    /**
     * The result is typed Object, so callers must cast it themselves.
     */
    suspend fun bind(config: Config): Any?
}
