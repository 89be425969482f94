/*
 * Writes each pair into the mutable preferences as a string entry, so a repeated key keeps its
 * last value.
 */
package app.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal fun MutablePreferences.putAllPreferences(entries: ArrayList<Pair<String, String>>) {
    entries.forEach { (key, value) ->
        this[stringPreferencesKey(key)] = value
    }
}
