/*
 * Base activity for player screens. It reports volume-key presses to an optional listener. In
 * onCreate it registers a media route callback and starts collecting dismiss events from the
 * shared SDK flow. Failures in route registration and key handling go to the SDK's global catcher
 * instead of propagating.
 */
package app.player

import android.content.Context
import android.media.MediaRouter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import androidx.lifecycle.lifecycleScope
import app.action.PlayerAction
import app.ui3.ViewBindingActivity
import app.view.getVolume
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.launch

internal abstract class BasePlayerActivity(bindingInflater: (LayoutInflater) -> ViewBinding) :
    ViewBindingActivity(bindingInflater) {

    /**
     * Receives true when a volume key is released and getVolume then reports 0, and false
     * otherwise.
     */
    var volumeListener: ((Boolean) -> Unit)? = null

    private val routeCallback = MediaRouteCallback()

    abstract fun isOwnDismissAction(playerAction: PlayerAction): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            (getSystemService(Context.MEDIA_ROUTER_SERVICE) as? MediaRouter)?.addCallback(
                MediaRouter.ROUTE_TYPE_USER,
                routeCallback,
                MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS
            )
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }

        lifecycleScope.launch {
            // The collection runs in lifecycleScope, so it stops when the activity is destroyed.
            BlazeSDK.dismissPlayerEventFlow.collect(DismissPlayerFlowCollector(this@BasePlayerActivity))
        }
    }

    final override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return try {
            // Volume keys are always consumed here, and the superclass only sees other keys; an
            // exception yields false.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeListener?.invoke(getVolume(activity = this) == 0)
                true
            } else {
                super.onKeyUp(keyCode, event)
            }
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
            false
        }
    }
}
