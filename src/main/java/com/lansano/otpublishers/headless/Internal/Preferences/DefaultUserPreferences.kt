/*
 * Opens one SharedPreferences file; ActiveProfilePreferences and ProfilePreferences build their
 * profile file names from the same PREFIX.
 */
package com.lansano.otpublishers.headless.Internal.Preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The default user's store: a name starting with "." is taken under the SDK's preference prefix
 * (".OT_CMP_DEFAULT_USER" is "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER").
 */
class DefaultUserPreferences(private val context: Context, private val name: String, private val mode: Int) {

    /**
     * A name without a leading dot is used as is, e.g. "OTT_DEFAULT_USER" opens that file
     * directly.
     */
    fun getPreferences(): SharedPreferences =
        context.getSharedPreferences(if (name.startsWith(".")) PREFIX + name else name, mode)

    companion object {
        const val PREFIX = "com.lansano.otpublishers.headless.preference"
    }
}
