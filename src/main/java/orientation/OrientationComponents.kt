/*
 * Bridges accelerometer-based orientation detection into Compose and can lock the hosting Activity
 * to the detected orientation. OrientationObservingComponent keeps the last known orientation in
 * saveable state. A DisposableEffect keyed on Unit registers an OrientationSensorListener each
 * time the component enters composition, and returns a SensorListenerDisposable built from the
 * same manager and listener. AutoActivityRotatingComponent supplies an onRotation that passes each
 * reported orientation to applyRequestedOrientation, which sets requestedOrientation and then runs
 * the landscape or portrait callback.
 */
package orientation

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext

private fun registerOrientationListener(
    activity: Activity,
    onRotation: (ScreenOrientation) -> Unit,
    state: MutableState<ScreenOrientation>,
    scope: DisposableEffectScope,
): DisposableEffectResult {

    val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val listener = OrientationSensorListener(activity, onRotation, state)

    // On a device with no accelerometer nothing is registered and onRotation is never called, but
    // a disposable is still returned because DisposableEffect requires one.
    if (accelerometer != null) {
        sensorManager.registerListener(
            listener,
            accelerometer,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }
    return SensorListenerDisposable(sensorManager, listener)
}


internal fun applyRequestedOrientation(
    activity: Activity,
    landscapeCallback: () -> Unit,
    portraitCallback: () -> Unit,
    newOrientation: ScreenOrientation,
) {

    // The orientation is requested before any callback runs, so callbacks already see the new
    // requestedOrientation; Unknown hands the choice back to the system.
    activity.requestedOrientation = when (newOrientation) {
        ScreenOrientation.Portrait -> {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        ScreenOrientation.ReversePortrait -> {
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        }

        ScreenOrientation.Landscape -> {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        ScreenOrientation.ReverseLandscape -> {
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }

        ScreenOrientation.Unknown -> {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    // Each reverse variant shares the callback of its axis, and Unknown runs neither callback.
    when (newOrientation) {
        ScreenOrientation.ReverseLandscape,
        ScreenOrientation.Landscape,
        -> {
            landscapeCallback()
        }

        ScreenOrientation.ReversePortrait,
        ScreenOrientation.Portrait,
        -> {
            portraitCallback()
        }

        ScreenOrientation.Unknown -> {}
    }
}


@Composable
internal fun AutoActivityRotatingComponent(
    landscapeCallback: () -> Unit,
    portraitCallback: () -> Unit,
) {

    // The cast throws ClassCastException when the composition's context is not itself an Activity,
    // for example a ContextWrapper.
    val activity = LocalContext.current as Activity

    OrientationObservingComponent { newOrientation ->
        applyRequestedOrientation(activity, landscapeCallback, portraitCallback, newOrientation)
    }
}


@Composable
internal fun OrientationObservingComponent(
    onRotation: (ScreenOrientation) -> Unit,
) {

    val activity = LocalContext.current as Activity
    // Because the state survives Activity recreation, a new listener compares readings against the
    // restored orientation instead of Unknown. A reading equal to the restored value is therefore
    // not reported again.
    val state = rememberSaveable { mutableStateOf(ScreenOrientation.Unknown) }
    // Keyed on Unit, the effect does not restart when onRotation changes, so the listener keeps
    // the lambda captured when the component entered composition.
    DisposableEffect(
        key1 = Unit,
    ) {
        registerOrientationListener(activity, onRotation, state, this)
    }
}
