/*
 * Builds the media analytics object that the GA tracker hands out. It creates one GAMediaTracker
 * per player control, starts its position updates and tears it down again. Only the most recently
 * created media tracker is held.
 */
package com.garlavo.android.tracking.ga;

import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaControl;

/**
 * This instance create and destroy the {@link GAMediaTracker}.
 */
class GAMediaAnalyticsFactory {


    private GAMediaAnalyticsFactory() {

    }


    public static NLTrackMediaAnalytics.DefaultMediaAnalytics newInstance(NLGATracker tracker) {
        return new GaMediaAnalytics(tracker);
    }


    private static class GaMediaAnalytics extends NLTrackMediaAnalytics.DefaultMediaAnalytics implements MediaAnalytics {

        private final NLGATracker mNLTracker;
        private GAMediaTracker mMediaTracker;


        GaMediaAnalytics(NLGATracker NLGATracker) {

            mNLTracker = NLGATracker;
        }


        @Override
        public MediaAnalytics.MediaTracker createTracker(MediaControl mediaControl) {

            mMediaTracker = new GAMediaTracker(mNLTracker, mediaControl);
            // Position updates start at once, so percentage milestones can be checked during
            // playback.
            mMediaTracker.startUpdatePosition();

            return mMediaTracker;
        }


        @Override
        public void destroyTracker(MediaAnalytics.MediaTracker tracker) {

            // The argument is not used; teardown acts on the tracker held in mMediaTracker, which
            // is then cleared so getTrackMediaAnalytics returns null.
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
