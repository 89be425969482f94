/*
 * Reads one boolean preference, taking the default first, which reverses
 * SharedPreferences.getBoolean's argument order.
 */
package com.lansano.otpublishers.headless.Internal.Helper

import android.content.SharedPreferences

object PreferenceHelper {

    /** The flag stored at key, or defaultValue while none is stored. */
    @JvmStatic
    fun getBoolean(defaultValue: Boolean, prefs: SharedPreferences, key: String): Boolean =
        prefs.getBoolean(key, defaultValue)
}
