/*
 * Ties a widget's data subscriptions and visibility tracking to its host lifecycle. Observers on
 * the view model's items and state LiveData are added in onStart and removed in onStop. Visible
 * items are tracked again on resume, and on destroy the observer detaches itself and clears the
 * widget's reference to it. Every callback catches any throwable and hands it to the SDK's global
 * catcher instead of letting it propagate.
 */
package blaze.widgets.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.widgets.ui.BlazeBaseWidget
import adapter.WidgetAdapter

internal class WidgetLifecycleObserver(private val widget: BlazeBaseWidget) :
    DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        try {
            super.onCreate(owner)
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        try {
            super.onStart(owner)
            // Pairing these registrations with the removals in onStop keeps the widget subscribed
            // only between start and stop.
            widget.viewModel.itemsLiveData.observe(owner, widget.itemsObserver)
            widget.viewModel.stateLiveData.observe(owner, widget.stateObserver)
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        try {
            super.onResume(owner)
            widget.trackVisibleItems()
            // Showing again after a player this widget opened means that player was dismissed.
            widget.onHostResumed()
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        try {
            super.onPause(owner)
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        try {
            super.onStop(owner)
            widget.viewModel.itemsLiveData.removeObserver(widget.itemsObserver)
            widget.viewModel.stateLiveData.removeObserver(widget.stateObserver)
            (widget.adapter.recyclerView?.findViewHolderForAdapterPosition(widget.adapter.animatedPosition) as? WidgetAdapter.ItemViewHolder)?.binding?.thumbnailView?.stopAnimatedThumbnail()
            // A value of -1 marks that no item is animating.
            widget.adapter.animatedPosition = -1
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        try {
            super.onDestroy(owner)
            // Detaching here and clearing the widget's field leaves no link between the widget and
            // this observer or the destroyed owner.
            owner.lifecycle.removeObserver(this)
            widget.lifecycleObserver = null
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher(t, null)
        }
    }
}
