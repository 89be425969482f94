/*
 * Turns activity lifecycle events into analytics calls on AnalyticsManager, reading each settings
 * flag at the moment the callback runs. Every resume and pause flushes pending events, and every
 * resume can record a screen event named after the activity class. lastScreenName keeps the simple
 * name of the last resumed activity, so an app-open event fires only while it is still null or
 * empty, which is normally the first resume this instance sees.
 */
package app.analytics.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.analytics.event.AnalyticsEvent

class ScreenTrackingCallbacks : Application.ActivityLifecycleCallbacks {
    private var lastScreenName: String? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AnalyticsManager.logger?.log("onActivityCreated: ${activity.javaClass.simpleName}")

        // Only FragmentActivity hosts get fragment callbacks, with a new FragmentTrackingCallbacks
        // for each created activity; true extends them to nested child fragments.
        if (AnalyticsManager.settings.fragmentTrackingEnabled) {
            (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
                FragmentTrackingCallbacks(),
                true
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {
        AnalyticsManager.logger?.log("onActivityResumed: ${activity.javaClass.simpleName}")

        AnalyticsManager.flush()

        val prevScreenName = lastScreenName

        if (prevScreenName.isNullOrEmpty() && AnalyticsManager.settings.appOpenTrackingEnabled) {
            AnalyticsManager.track(
                AnalyticsEvent(
                    screen = "App Open",
                    properties = mapOf("activity" to activity.javaClass.simpleName)
                )
            )
        }

        // Assigned after the app-open check, and nothing here resets it, so later resumes skip
        // app-open.
        lastScreenName = activity.javaClass.simpleName

        if (AnalyticsManager.settings.screenTrackingEnabled) {
            AnalyticsManager.trackScreen(
                AnalyticsEvent(screen = activity.javaClass.simpleName)
            )
        }
    }

    override fun onActivityPaused(activity: Activity) {
        AnalyticsManager.logger?.log("onActivityPaused: ${activity.javaClass.simpleName}")

        AnalyticsManager.flush()
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
