/*
 * initialize fetches the configuration through the analytics configuration API and stores it in
 * configHolder. It also merges its ads part into SdkConfigHolder and saves its experiments.
 * awaitInitialization suspends until the first initialize call has ended, and a failure or a
 * missing API leaves the earlier values in place.
 */
package globals

import api2.ApiErrorMapper
import analytics.api.AnalyticsHolder
import app.config.SdkConfig
import app.config.SdkConfigHolder
import app.config.model.AppConfiguration
import app.config.model.ConfigurationType
import app.prefs.ExperimentsStore
import app.remote.errors.RemoteResponseSuccess
import kotlinx.coroutines.CompletableDeferred

/**
 * The SDK's remote configuration, fetched from the backend; null until the first fetch succeeds.
 */
object SdkGlobals {
    /**
     * Volatile, so a value written by initialize is seen by readers on other threads.
     */
    @Volatile
    var configHolder: AppConfiguration? = null

    /**
     * Completes once; later complete calls have no effect.
     */
    private val initialized = CompletableDeferred<Unit>()

    /**
     * Fetches the named configuration parts and keeps them. A failed fetch keeps what was there,
     * and callers fall back to their defaults. The first call, whatever its outcome, releases
     * those waiting in [awaitInitialization].
     */
    suspend fun initialize(types: List<ConfigurationType>) {
        try {
            // With no API set this returns at once, but the finally block still completes the
            // gate.
            val api = AnalyticsHolder.appConfigurationApi ?: return
            val result = ApiErrorMapper.safeApiCall(false) {
                // Type names are joined with commas, so two types X and Y give "X,Y".
                api.getAppConfiguration(types.joinToString(",") { it.name })
            }
            if (result is RemoteResponseSuccess) {
                configHolder = result.value
                // Replaces only the ads part of the current config, or of a fresh default when
                // none exists yet.
                result.value.ads?.let { SdkConfigHolder.config = (SdkConfigHolder.config ?: SdkConfig()).copy(ads = it) }
                ExperimentsStore.saveExperiments(result.value.experiments)
            }
        } finally {
            initialized.complete(Unit)
        }
    }

    suspend fun awaitInitialization() {
        initialized.await()
    }
}
