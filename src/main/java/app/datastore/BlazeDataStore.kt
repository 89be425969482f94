/*
 * Provides the process-wide Preferences DataStore through one object. initialize creates the store
 * the first time it is called and completes preferencesReady; readers and save suspend in
 * waitForPreferences until that has happened. A save that starts before initialize waits instead
 * of failing, but it never resumes if initialize is never called.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.CompletableDeferred

/**
 * The SDK's key-value store (one Preferences DataStore file, "blaze_data_store"). Values are kept
 * as JSON strings written with [gson]. Readers wait in [waitForPreferences] until the SDK has
 * opened it.
 */
object BlazeDataStore {
    val gson: Gson = Gson()

    /**
     * Completed by initialize; complete on an already completed deferred returns false and changes
     * nothing, so calling initialize again is harmless.
     */
    val preferencesReady = CompletableDeferred<Unit>()

    @Volatile
    private var store: DataStore<Preferences>? = null

    /** Opens the store once per process; later calls keep the first one. */
    @Synchronized
    fun initialize(context: Context) {
        // DataStore allows only one active instance per file in a process, so later calls keep the
        // first store instead of opening the same file again.
        if (store == null) {
            // The application context is preferred, so the store does not keep an Activity alive;
            // a context with no application context is used as is.
            val appContext = context.applicationContext ?: context
            store = PreferenceDataStoreFactory.create(
                produceFile = { File(appContext.filesDir, "datastore/blaze_data_store.preferences_pb") },
            )
        }
        preferencesReady.complete(Unit)
    }

    fun dataStore(): DataStore<Preferences>? = store

    suspend fun waitForPreferences() {
        preferencesReady.await()
    }

    /** Stores [value] under [key] as JSON; null removes the key. */
    suspend fun save(key: String, value: Any?) {
        waitForPreferences()
        // edit applies the change as one atomic transaction, and the key is a string key; if the
        // store is somehow null, the call does nothing.
        dataStore()?.edit { it.removePreference(value, stringPreferencesKey(key)) }
    }
}
