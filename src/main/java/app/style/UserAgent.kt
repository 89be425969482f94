/*
 * Builds the user-agent string once and caches it in a top-level variable. It is formatted as
 * "Android <encoded app name>:<version>" followed by the SDK tags. Until an application is
 * available, the default sentinel is returned, and later calls try again.
 */
package app.style

import android.net.Uri
import app.view.getPackageInfoCompat
import com.ixsafen.blazesdk.external_modules.BlazeExternalModulesBinder
import com.ixsafen.blazesdk.shared.BlazeSDK

private var userAgent = "BlazeSDK-DefaultUserAgent"

fun getUserAgent(): String {
    // The sentinel marks that no value has been built yet. If the application is null, the value
    // stays unset and the next call retries.
    if (userAgent == "BlazeSDK-DefaultUserAgent") {
        // app name
        BlazeSDK.application?.let { application ->
            val appName =
                try {
                    val applicationInfo = application.applicationInfo
                    val stringId = applicationInfo.labelRes
                    // A labelRes of 0 means the label has no string resource, so the plain label
                    // text is used instead.
                    if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else application.getString(
                        stringId
                    )
                } catch (e: Exception) {
                    "Unknown"
                }
            // Percent-encoding keeps spaces in the name from splitting the space-separated format:
            // "My App" becomes "My%20App".
            val articsAppName = Uri.encode(appName)

            // app version
            val appVersion =
                try {
                    val pm = application.packageManager
                    val packageName = application.packageName
                    val flags = 0
                    val packageInfo = pm.getPackageInfoCompat(packageName, flags)
                    // A null package info or version name becomes "Unknown".
                    packageInfo?.versionName ?: "Unknown"
                } catch (e: Exception) {
                    "Unknown"
                }
            val articsPlatform =
                "Android ${articsAppName}:${appVersion}"

            // SDKs
            val rtnSDKVersion =
                BlazeExternalModulesBinder.reactNativeSDKHelper?.reactNativeSDKVersion
            val flutterSdkVersion = BlazeExternalModulesBinder.flutterSDKHelper?.flutterSDKVersion
            // Each optional tag is added only when its helper and version are present. For
            // example, a React Native version "0.5" gives "BlazeSDK:1.16.3 BlazeRTNSDK:0.5".
            val articsSDKs =
                "BlazeSDK:1.16.3"
                    .plus(rtnSDKVersion?.let { " BlazeRTNSDK:${it}" }.orEmpty())
                    .plus(flutterSdkVersion?.let { " BlazeFlutterSDK:${it}" }.orEmpty())

            // combine
            userAgent = "$articsPlatform $articsSDKs"
        }
    }
    return userAgent
}
