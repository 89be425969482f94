/*
 * Global holder that a wrapper fills with a helper reporting its SDK version. Both properties stay
 * null unless set, and either version string may itself be null.
 */
package com.ixsafen.blazesdk.external_modules

/**
 * Where a cross-platform wrapper of the SDK (React Native, Flutter) registers itself, so the
 * user agent names it. A native app such as this one registers none.
 */
object BlazeExternalModulesBinder {
    interface ReactNativeSDKHelper {
        val reactNativeSDKVersion: String?
    }

    interface FlutterSDKHelper {
        val flutterSDKVersion: String?
    }

    var reactNativeSDKHelper: ReactNativeSDKHelper? = null

    var flutterSDKHelper: FlutterSDKHelper? = null
}
