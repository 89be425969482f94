/*
 * Lets androidx.startup attach BlazeSDK to the application at process start.
 */
package com.ixsafen.blazesdk.shared

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

/**
 * Attaches [BlazeSDK] to the host application when the process starts (androidx.startup), so
 * that [BlazeSDK.init] needs only the API key.
 */
class BlazeSdkStartup : Initializer<BlazeSDK> {
    override fun create(context: Context): BlazeSDK {
        // attach ignores every call after the first, so a later manual attach has no effect.
        BlazeSDK.attach(context.applicationContext as Application)
        return BlazeSDK
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
