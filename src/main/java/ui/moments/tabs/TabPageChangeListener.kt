/*
 * Keeps the tabs in step with the pager. Each selected page restyles the view, updates the
 * selection, reveals the tab bar once a container is chosen, and reports the selection with a
 * mapped source id. A page selected while the pager is busy is stored in pendingScrollAction and
 * runs when the scroll state returns to idle. Scroll-state changes also set
 * controller.isPagerScrolling, which decides whether selectTab may re-enable user input.
 */
package ui.moments.tabs

import app.view.isPagerIdle
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

class TabPageChangeListener(
    private val controller: VideoMedia,
    private var pendingScrollAction: (() -> Unit)?
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when {
            // Example: a page selected during a swipe is deferred, and the later SCROLL_STATE_IDLE
            // runs selectTab for that position.
            controller.binding.blazeTabItemsRV.isPagerIdle() -> selectTab(position)
            // Defer the selection until the pager is idle again
            else -> pendingScrollAction = {
                selectTab(position)
                pendingScrollAction = null
            }
        }
    }

    private fun selectTab(position: Int) {
        // Without a style, nothing below runs: there is no selection update and no delegate
        // callback.
        val style = controller.findStyle() ?: return
        controller.applyStyle(style)
        controller.updateSelection(position)

        // Show the tab bar once a container has been selected
        if (controller.tabsState().selectedContainerId != null) {
            with(controller.binding) {
                blazeTabItemsTabLayout.isVisible = true
                blazeTabsGradient.isVisible = true
                // While scrolling, input stays as it is; the idle branch of
                // onPageScrollStateChanged turns it back on.
                if (!controller.isPagerScrolling) {
                    blazeTabItemsRV.isUserInputEnabled = true
                }
            }
        }

        // An out-of-range position leaves selectedContainerId unchanged and passes a null id to
        // the source-id mapper.
        val containerId = controller.tabItems().getOrNull(position)?.containerId
        if (containerId != null) controller.tabsState().selectedContainerId = containerId
        val sourceId = controller.tabItems().getOrNull(position)?.containerId
        // If the delegate is null the callback is skipped; if the adapter chain is missing, a null
        // source id is sent.
        controller.containerTabsDelegate?.onTabSelected(
            BlazePlayerType.MOMENTS,
            controller.tabsPlayerDelegate?.adapter?.getSourceIdForTabsDelegate?.invoke(
                sourceId
            ),
            position
        )
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                controller.isPagerScrolling = false
                controller.binding.blazeTabItemsRV.isUserInputEnabled = true
                // The deferred lambda clears itself after running, so each deferred selection
                // fires at most once.
                pendingScrollAction?.invoke()
            }
            ViewPager2.SCROLL_STATE_DRAGGING,
            ViewPager2.SCROLL_STATE_SETTLING -> {
                controller.isPagerScrolling = true
            }
        }
    }
}
