/*
 * Ties a sensor listener's registration to the lifetime of a Compose DisposableEffect.
 */
package orientation

import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult

/** Unregisters the orientation listener when its composable leaves composition. */
internal class SensorListenerDisposable(
    private val sensorManager: SensorManager,
    private val listener: SensorEventListener,
) : DisposableEffectResult {
    override fun dispose() {
        // Removes this listener from every sensor it was registered for on this manager.
        sensorManager.unregisterListener(listener)
    }
}
