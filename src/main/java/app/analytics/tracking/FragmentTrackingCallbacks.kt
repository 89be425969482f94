/*
 * Turns fragment resumes into screen events.
 */
package app.analytics.tracking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.analytics.event.AnalyticsEvent

/** Tracks each resumed fragment as a screen named by its class. */
class FragmentTrackingCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    /**
     * Every resume counts, so coming back to a fragment tracks it again; the screen name is the
     * class's simple name.
     */
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        AnalyticsManager.trackScreen(AnalyticsEvent(screen = f.javaClass.simpleName))
    }
}
