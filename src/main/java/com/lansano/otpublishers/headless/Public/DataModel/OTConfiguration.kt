/*
 * Holds one drawable supplied by the host; pcLogo stays null until the host sets it.
 */
package com.lansano.otpublishers.headless.Public.DataModel

import android.graphics.drawable.Drawable

/** What the host app may hand the SDK's screens: the logo shown while the data is offline. */
class OTConfiguration {
    var pcLogo: Drawable? = null
}
