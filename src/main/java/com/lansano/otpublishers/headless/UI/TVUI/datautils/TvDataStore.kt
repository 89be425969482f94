/*
 * Holds the TV purpose list as a single store for the whole app, which TvDataProvider fills and
 * clear() empties.
 */
package com.lansano.otpublishers.headless.UI.TVUI.datautils

import org.json.JSONObject

/**
 * The TV screens' data read from the SDK once per visit, one store for the app (the lists hand it
 * on to TextStyleHelper.handleAction); cleared when they close, as the stored choices may change.
 */
class TvDataStore private constructor() {

    /**
     * Null means the list has not been read yet, and TvDataProvider then reads the SDK again and
     * refills it.
     */
    var purposes: ArrayList<JSONObject>? = null

    fun clear() {
        purposes = null
    }

    companion object {
        private val instance = TvDataStore()

        @JvmStatic
        fun getInstance(): TvDataStore = instance
    }
}
