/*
 * Opens the store lazily on first use, then writes values as Gson JSON under string keys and reads
 * them back into a class.
 */
package app.storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.google.gson.Gson
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The SDK's small persistent values (e.g. "player visited" flags), stored as JSON strings in one
 * preferences DataStore file.
 */
object DataStoreProvider {
    val gson = Gson()

    /**
     * Volatile, so store() sees a store set on another thread, while the synchronized
     * ensureInitialized lets only one be created.
     */
    @Volatile
    private var dataStore: DataStore<Preferences>? = null

    /** Opens the store once an application is known; later calls do nothing. */
    @Synchronized
    fun ensureInitialized() {
        if (dataStore != null) return
        // With no application yet, the store stays null, so saves do nothing and reads return null
        // until a later call finds one.
        val application = BlazeSDK.application ?: return
        dataStore = PreferenceDataStoreFactory.create(
            produceFile = { application.preferencesDataStoreFile("blaze_data_store") },
        )
    }

    fun store(): DataStore<Preferences>? {
        ensureInitialized()
        return dataStore
    }

    suspend fun save(key: String, value: Any?) {
        store()?.edit { it[stringPreferencesKey(key)] = gson.toJson(value) }
    }

    suspend inline fun <reified T> retrieveJsonV3(key: String): T? {
        val json = store()?.data?.map { it[stringPreferencesKey(key)] }?.first() ?: return null
        // T::class.java carries no type arguments, so for a generic T Gson cannot rebuild its
        // element types.
        return gson.fromJson(json, T::class.java)
    }

    suspend fun storeJsonV3(key: String, value: Any?) = save(key, value)
}
