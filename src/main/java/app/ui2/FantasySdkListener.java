/*
 * Passes each event name and attribute map the game reports straight to the shared analytics
 * tracker.
 */
package app.ui2;

import java.util.Map;

import analytics.AnalyticsTracker;
import app.core.env.AnalyticsSink;

/**
 * Takes the game's events into the app's analytics.
 */
public class FantasySdkListener implements AnalyticsSink {
    /**
     * The app keeps no game state of its own, so a game reset leaves nothing to clear here.
     */
    @Override
    public void reset() {
    }

    @Override
    public void track(String event, Map attrs) {
        // No filtering or renaming happens here: logEventMap receives the name and map as given.
        AnalyticsTracker.getInstance().logEventMap(event, attrs);
    }
}
