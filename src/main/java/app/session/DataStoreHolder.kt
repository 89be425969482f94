/*
 * Gives every Context one Preferences DataStore, backed by a single named preferences file,
 * through a property delegate.
 */
package app.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "sigamingwsl-datastore"
)
