/*
 * Keeps one variant per experiment, chosen at random by weight, in an in-memory map, and persists
 * that map as JSON under one DataStore string key. On first access the object schedules a load on
 * the IO dispatcher that replaces the map with the stored one. saveExperiments later drops ids
 * missing from the remote list, picks variants only for new ids and writes back only when
 * something changed. The shared mutex guards the map here and in the two lambda classes;
 * updateExperiments takes no lock itself and is called here only inside saveExperiments' lock.
 */
package app.prefs

import androidx.datastore.preferences.core.stringPreferencesKey
import app.datastore.BlazeDataStore
import app.datastore.PreferenceValueFlow
import app.errors.InternalErrorReporter
import app.view.dispatchOnIO
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.JsonParseSdkError
import experiment.Experiment
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.random.Random

internal object ExperimentsStore {
    private const val EXPERIMENTS_KEY = "blaze_data_store_sdk_experiments"

    // Local cache of computed variants: experimentId -> variantId
    @JvmField
    val experiments = LinkedHashMap<String, String>()

    // Mutex for thread-safe access
    @JvmField
    val mutex = Mutex()

    init {
        // Runs once, on first access of the object, without blocking that access.
        BlazeSDK.dispatchOnIO {
            loadExperiments()
        }
    }

    suspend fun loadExperiments() {
        BlazeDataStore.waitForPreferences()
        // Read and replaced under the lock, so a save cannot land in between and readers never see
        // a half-filled map.
        mutex.withLock {
            val experiments =
                try {
                    val key = stringPreferencesKey(EXPERIMENTS_KEY)
                    val json =
                        PreferenceValueFlow(
                            BlazeDataStore.dataStore()?.data ?: return,
                            key,
                        ).firstOrNull() ?: return
                    BlazeDataStore.gson.fromJson(json, Map::class.java) as Map<String, String>?
                } catch (e: Exception) {
                    // JSON parse failures go to the internal error reporter and every other
                    // exception goes to the global catcher; either way the map stays as it was.
                    when (e) {
                        is com.google.gson.JsonParseException -> InternalErrorReporter.reportInternalError(JsonParseSdkError().apply { this.throwable = e })
                        else -> BlazeSDK.globalThrowableCatcher.invoke(e, null)
                    }
                    null
                } ?: return
            // Clear followed by putAll replaces the whole map, so ids that are not in storage are
            // dropped.
            ExperimentsStore.experiments.clear()
            ExperimentsStore.experiments.putAll(experiments)
        }
    }

    suspend fun saveExperiments(remote: List<Experiment>?) {
        // 1. Early exit if there is no remote data.
        if (remote.isNullOrEmpty()) {
            clearExperiments()
            return
        }

        mutex.withLock {
            // 2. Update experiments with remote data.
            val experimentsChanged = updateExperiments(remote)

            // 3. Save to DataStore (only if local map changed)
            if (experimentsChanged) {
                // A remote list whose ids all match the cached ids causes no DataStore write.
                BlazeDataStore.save(EXPERIMENTS_KEY, experiments)
            }
        }
    }

    /**
     * Updates the experiments map. Returns true if the map was modified.
     */
    fun updateExperiments(remote: List<Experiment>): Boolean {
        var changed = false
        // An id repeated in the list gets a variant only the first time, because the second pass
        // finds it already in the map.
        val remoteIds = remote.map { it.id }.toSet()

        // A. Remove experiments that are no longer in the remote config
        (experiments.keys - remoteIds).forEach {
            experiments.remove(it)
            changed = true
        }

        // B. Compute new experiments
        remote.forEach { exp ->
            if (!experiments.containsKey(exp.id)) {
                val oldSize = experiments.size

                val totalWeight = exp.variants.values.sum()
                // Weighted pick: with a=1.0 and b=3.0, totalWeight is 4.0; a random point of 2.5
                // passes a's bound of 1.0 and falls below b's 4.0, so b is chosen.
                val randomPoint = Random.nextDouble() * totalWeight

                var cumulativeWeight = 0.0
                var selectedVariantId: String? = null

                for ((variantId, weight) in exp.variants) {
                    cumulativeWeight += weight
                    if (randomPoint < cumulativeWeight) {
                        selectedVariantId = variantId
                        break
                    }
                }

                // If no variant was hit, for example when every weight is zero, the first variant
                // is used; an experiment with no variants is left out of the map.
                if (selectedVariantId == null) {
                    selectedVariantId = exp.variants.keys.firstOrNull()
                }

                if (selectedVariantId != null) {
                    experiments[exp.id] = selectedVariantId
                }
                // Comparing sizes means an added id counts as a change, while an experiment with
                // no variants does not.
                if (experiments.size > oldSize) changed = true
            }
        }
        return changed
    }

    suspend fun clearExperiments() {
        mutex.withLock {
            // The empty map is saved too, so the stored value is overwritten rather than left
            // behind.
            experiments.clear()
            BlazeDataStore.save(EXPERIMENTS_KEY, experiments)
        }
    }
}
