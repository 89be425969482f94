/*
 * Supplies the QoS tracker's media analytics. The private subclass builds a new QosMediaTracker
 * for a MediaControl on each createTracker call and keeps it as the current tracker.
 * getTrackMediaAnalytics exposes that tracker until destroyTracker tears it down.
 */
package com.garlavo.android.tracking.qos;

import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaControl;

class QoSMediaAnalyticsFactory {

    private QoSMediaAnalyticsFactory() {
    }

    static NLTrackMediaAnalytics.DefaultMediaAnalytics newInstance(NLQoSTracker tracker) {
        return new QoSMediaAnalytics(tracker);
    }

    private static class QoSMediaAnalytics extends NLTrackMediaAnalytics.DefaultMediaAnalytics {

        private QosMediaTracker mMediaTracker;
        private final NLQoSTracker mNLTracker;

        QoSMediaAnalytics(NLQoSTracker tracker) {
            mNLTracker = tracker;
            tracker.destroyMediaAnalytics();
        }

        @Override
        public MediaAnalytics.MediaTracker createTracker(MediaControl control) {
            // Each call replaces the held tracker, and position updates start before it is
            // returned.
            mMediaTracker = new QosMediaTracker(mNLTracker, control);
            mMediaTracker.startUpdatePosition();
            return mMediaTracker;
        }

        @Override
        public void destroyTracker(MediaAnalytics.MediaTracker tracker) {
            // The argument is ignored: the held tracker is destroyed and cleared, so
            // getTrackMediaAnalytics returns null until the next createTracker.
            mNLTracker.destroyMediaAnalytics();
            if (mMediaTracker != null) {
                mMediaTracker.destroyTracker();
            }
            mMediaTracker = null;
        }

        @Override
        public NLTrackMediaAnalytics getTrackMediaAnalytics() {
            return mMediaTracker;
        }
    }
}
