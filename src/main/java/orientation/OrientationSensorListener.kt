/*
 * Turns raw accelerometer readings into ScreenOrientation changes while the system auto-rotate
 * setting is on. Each event reads the setting, classifies the x and y gravity components, writes
 * any change into the shared state and reports it through onRotation. The first reading after
 * Unknown is stored but not reported.
 */
package orientation

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import androidx.compose.runtime.MutableState
import kotlin.math.abs

internal class OrientationSensorListener(
    private val activity: Activity,
    private val onRotation: (ScreenOrientation) -> Unit,
    private val orientationState: MutableState<ScreenOrientation>,
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        // If the setting does not exist, the event is dropped without touching the state.
        val isEnable: Int = try {
            Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
        } catch (e: SettingNotFoundException) {
            e.printStackTrace()
            return
        }
        fun isAutoRotate(): Boolean = isEnable == 1
        // Only the value 1 counts as enabled; any other value ignores the event.
        if (isAutoRotate()) {
            val (x, y, z) = event.values
            // A reading with |z| above 5 m/s² means the device lies too flat to judge, so the old
            // orientation is kept.
            val tilt = 5f

            val old: ScreenOrientation = orientationState.value
            // The axis with the larger magnitude wins and its sign picks the variant. For example,
            // x=1, y=9.5 gives Portrait, and x=-9, y=2 gives ReverseLandscape. Equal |x| and |y|,
            // or a dominant value of exactly 0, keeps the old orientation.
            val new: ScreenOrientation =
                if (abs(z) > tilt) old
                else if (abs(x) < abs(y) && y > 0) ScreenOrientation.Portrait
                else if (abs(x) < abs(y) && y < 0) ScreenOrientation.ReversePortrait else if (abs(x) > abs(y) && x > 0) ScreenOrientation.Landscape else if (abs(x) > abs(y) && x < 0) ScreenOrientation.ReverseLandscape else old
            if (new != old) {
                orientationState.value = new
                // The first detected orientation only initializes the state
                val isDebounce: Boolean = old == ScreenOrientation.Unknown
                if (!isDebounce) {
                    onRotation(new)
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
