/*
 * Stateless checks on the context's configuration, connectivity, audio and system settings, plus a
 * context wrapper that forces layout direction and a colour lookup for remote styles. System
 * services are fetched with a safe cast, so a missing service returns the neutral answer instead
 * of throwing.
 */
package app.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import com.ixsafen.blazesdk.shared.models.BlazeLayoutDirection

/** Device and screen facts the players ask about. */
object ActivityUtils {
    /** No usable network. */
    const val NETWORK_NONE = 0
    const val NETWORK_WIFI = 1
    const val NETWORK_CELLULAR = 2
    const val NETWORK_OTHER = 3

    /**
     * Smallest width doesn't change with rotation, so a 600dp device counts as a tablet in both
     * orientations.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isLandscape(activity: Activity): Boolean =
        activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** One of the NETWORK_ values; [NETWORK_NONE] when there is no validated connection. */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NETWORK_NONE
        val capabilities = manager.getNetworkCapabilitiesSafe(manager.activeNetwork) ?: return NETWORK_NONE
        // Only the internet capability is checked; Wi-Fi is tested before cellular, so a network
        // reporting both transports counts as Wi-Fi.
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return NETWORK_NONE
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NETWORK_WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NETWORK_CELLULAR
            else -> NETWORK_OTHER
        }
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = getNetworkType(context) != NETWORK_NONE

    /** AudioManager's mode: 0 (MODE_NORMAL) unless a call or ringtone holds the audio. */
    @JvmStatic
    fun getMode(context: Context): Int =
        (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.mode ?: AudioManager.MODE_NORMAL

    @JvmStatic
    fun getRingerMode(context: Context): Int =
        (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.ringerMode ?: AudioManager.RINGER_MODE_NORMAL

    /**
     * A missing setting reads as 0, so auto-rotation counts as off.
     */
    @JvmStatic
    fun isAutoRotationEnabled(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

    /** The base context, with its layout direction forced when [direction] is set. */
    @JvmStatic
    fun wrap(base: Context, direction: BlazeLayoutDirection?): Context {
        if (direction == null) return base
        val configuration = Configuration(base.resources.configuration)
        // The configuration is a copy, so base keeps its own; RTL takes an Arabic locale's
        // right-to-left direction and any other value English's left-to-right.
        configuration.setLayoutDirection(
            if (direction == BlazeLayoutDirection.RTL) java.util.Locale("ar") else java.util.Locale.ENGLISH
        )
        return base.createConfigurationContext(configuration)
    }

    /**
     * A colour named by a remote style: a colour resource of the app ("@color/name" or "name"),
     * else a colour string as Android writes it (#RRGGBB, #AARRGGBB, a colour name); null when it
     * is neither.
     */
    @JvmStatic
    fun resolveColor(context: Context, color: String): Int? {
        val name = color.trim().removePrefix("@color/")
        val id = context.resources.getIdentifier(name, "color", context.packageName)
        // An app colour resource comes first, so "@color/accent" looks up accent; otherwise
        // parseColor reads the trimmed text, so "#FF0000" gives opaque red and an unknown
        // "@color/x" ends in null.
        if (id != 0) return context.getColor(id)
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
