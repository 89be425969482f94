/*
 * Forwards tab taps to the pager: selecting a tab smooth-scrolls blazeTabItemsRV to the same
 * position, and unselecting or reselecting a tab does nothing.
 */
package ui.moments.tabs

import com.google.android.material.tabs.TabLayout
import databinding.LayoutMomentContainerTabsBinding

class TabSelectedListener(
    val binding: LayoutMomentContainerTabsBinding
): TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        binding.blazeTabItemsRV.setCurrentItem(tab.position, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Intentionally empty
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Intentionally empty - no action needed on tab reselection
    }
}
