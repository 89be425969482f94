/*
 * Removes the key when given null. Otherwise it stores the shared Gson's JSON encoding of the
 * value under that key.
 */
package app.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.removePreference(value: Any?, key: Preferences.Key<String>) {
    if (value == null) {
        this.remove(key)
    } else {
        this[key] = BlazeDataStore.gson.toJson(value)
    }
}
