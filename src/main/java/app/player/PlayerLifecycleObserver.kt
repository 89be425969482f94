/*
 * Forwards resume and pause of a lifecycle owner to a player fragment and tears the fragment down
 * on destroy. Each callback is wrapped so a throwable goes to the SDK's global catcher rather than
 * breaking lifecycle dispatch.
 */
package app.player

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixsafen.blazesdk.shared.BlazeSDK

internal class PlayerLifecycleObserver(private val controller: BaseFragment) :
    DefaultLifecycleObserver {
    /**
     * Create, start and stop only run the default no-op handlers inside the same guard.
     */
    override fun onCreate(owner: LifecycleOwner) {
        try {
            super.onCreate(owner)
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        try {
            super.onStart(owner)
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        try {
            super.onResume(owner)
            controller.callOnResume(owner)
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        try {
            super.onPause(owner)
            controller.callOnPause(owner)
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        try {
            super.onStop(owner)
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        try {
            super.onDestroy(owner)
            // Unregistering first means this observer gets no further events. Then the fragment's
            // destroy callback is cleared, and its ads loader and event flow are destroyed with
            // the same owner.
            owner.lifecycle.removeObserver(this)
            with(controller) {
                onDestroyCallback = null
                destroyAdsLoaderAndEventFlow(owner)
            }
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
        }
    }
}
