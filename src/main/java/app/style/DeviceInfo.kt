/*
 * Gathers device, app and network facts from the SDK's application, falling back to phone, Unknown
 * or none when it is missing. sessionId is made once per process, and the values that depend on
 * the device are read again on each call.
 */
package app.style

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.view.getNetworkCapabilitiesSafe
import app.view.getPackageInfoCompat
import com.ixsafen.blazesdk.shared.BlazeSDK
import java.util.UUID

/** What the SDK's logs and events tell of the device, the host app and this run. */
internal object DeviceInfo {
    /** One id per process run. */
    val sessionId: String = UUID.randomUUID().toString()

    fun sdkType(): String = "Android"

    fun sdkVersion(): String = "1.16.3"

    /**
     * RELEASE can be null, so Unknown takes its place.
     */
    fun osVersion(): String = Build.VERSION.RELEASE ?: "Unknown"

    val deviceType: String
        get() {
            val layout = BlazeSDK.application?.resources?.configuration?.screenLayout ?: return "phone"
            val size = layout and Configuration.SCREENLAYOUT_SIZE_MASK
            // The size classes LARGE and XLARGE count as tablet, and SMALL, NORMAL and UNDEFINED
            // count as phone.
            return if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) "tablet" else "phone"
        }

    val appId: String
        get() = BlazeSDK.application?.packageName ?: "Unknown"

    /**
     * Missing package info or a null versionName gives Unknown.
     */
    val appVersion: String
        get() = BlazeSDK.application?.let { app ->
            app.packageManager.getPackageInfoCompat(app.packageName)?.versionName
        } ?: "Unknown"

    /** "wifi", "cellular", "ethernet", "other" or "none". */
    fun connectionType(): String {
        val cm = BlazeSDK.application?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "none"
        // No active network gives none.
        val caps = cm.getNetworkCapabilitiesSafe(cm.activeNetwork) ?: return "none"
        // The checks run in order, so a network with both wifi and cellular reports wifi.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }
}
