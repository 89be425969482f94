/*
 * Wrappers around system-service calls that return null instead of throwing.
 */
package app.view

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import com.ixsafen.blazesdk.shared.BlazeSDK

fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo? {
    return try {
        // On Android 13 (TIRAMISU) and later, flags are passed as PackageInfoFlags; older versions
        // use the deprecated int overload. An unknown package gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            @Suppress("DEPRECATION")
            getPackageInfo(packageName, flags)
        }
    } catch (ignored: PackageManager.NameNotFoundException) {
        null
    }
}

fun ConnectivityManager.getNetworkCapabilitiesSafe(network: Network?): NetworkCapabilities? {
    return try {
        getNetworkCapabilities(network)
    } catch (e: Exception) {
        BlazeSDK.globalThrowableCatcher(e, null)
        null
    }
}
