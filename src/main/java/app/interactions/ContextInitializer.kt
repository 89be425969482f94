/*
 * Applies the given client settings to the host view's context when initialize is called.
 */
package app.interactions

import app.rx.ClientConfig
import app.view.applySettings

internal class ContextInitializer(private val host: InteractionView, private val settings: ClientConfig) {
    suspend fun initialize() {
        host.context.applySettings(settings)
    }
}
