/*
 * Stores the IMA ad handler behind BlazeSDK's extension getter and setter.
 */
package com.ixsafen.blazesdk.shared

import com.ixsafen.ima.ImaHandler

/**
 * Extension properties cannot hold state, so the value lives in this file-level variable; Volatile
 * makes a write on one thread visible to readers on others.
 */
@Volatile
private var installedImaHandler: ImaHandler? = null

/** The IMA ad handler that BlazeIMA.enableAds installed; null while IMA ads are off. */
val BlazeSDK.imaHandler: ImaHandler?
    get() = installedImaHandler

fun BlazeSDK.setImaHandler(handler: ImaHandler?) {
    installedImaHandler = handler
}
