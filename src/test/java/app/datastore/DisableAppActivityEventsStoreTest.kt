/*
 * Checks that BlazeDataStore keeps values as JSON text and that DisableAppActivityEventsStore
 * reads its flag back from it. @Before initializes the store with the Robolectric application for
 * each test, and both tests run in runBlocking so the store's flows can be read from JUnit. Each
 * test ends by saving null under the key, which removes it.
 */
package app.datastore

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application

/** The SDK's data store: values kept as JSON, and the app-activity flag read back from it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DisableAppActivityEventsStoreTest {
    /**
     * The preference name both tests write and clear; the flag's store reads it.
     */
    private val key = "blaze_data_store_disable_app_activity_events"

    @Before
    fun open() {
        BlazeDataStore.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theFlagIsReadAsJsonAndAMissingKeyMeansEnabled() = runBlocking {
        // Saving null removes the key, and a missing key reads as not disabled.
        BlazeDataStore.save(key, null)
        assertFalse(DisableAppActivityEventsStore.isAppActivityEventsDisabled())
        BlazeDataStore.save(key, true)
        assertTrue(DisableAppActivityEventsStore.isAppActivityEventsDisabled())
        // save keeps the JSON text, so the stored string is "true", not a raw boolean.
        val stored = PreferenceValueFlow(BlazeDataStore.dataStore()!!.data, stringPreferencesKey(key))
        assertEquals("true", stored.first())
        BlazeDataStore.save(key, null)
        // After the second null save the raw string reads null, so the key is gone rather than
        // holding a JSON null.
        assertNull(stored.first())
        assertFalse(DisableAppActivityEventsStore.isAppActivityEventsDisabled())
    }

    @Test
    fun aValueThatIsNotJsonCountsAsEnabledInsteadOfFailing() = runBlocking {
        // This edit bypasses save and stores a string that is not JSON, to check that the read
        // answers false instead of throwing.
        BlazeDataStore.dataStore()!!.edit { it.putAllPreferences(arrayListOf(key to "{not json")) }
        assertFalse(DisableAppActivityEventsStore.isAppActivityEventsDisabled())
        BlazeDataStore.save(key, null)
    }
}
