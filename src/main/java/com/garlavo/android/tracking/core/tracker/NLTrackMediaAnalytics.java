/*
 * Lets parameters reach a media tracker after the media has been opened. DefaultMediaAnalytics is
 * the object handed to the player, and it forwards each update to whatever tracker its subclass
 * reports through getTrackMediaAnalytics.
 */
package com.garlavo.android.tracking.core.tracker;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.media.control.MediaAnalytics;

/**
 * A media tracker that takes parameters added after the media was opened.
 */
public interface NLTrackMediaAnalytics {

    void updateMediaParams(NLTrackingBasicParams params);

    /**
     * The media analytics a tracker hands to the player. Parameters added later go to the media
     * tracker it created last, if any.
     */
    abstract class DefaultMediaAnalytics implements MediaAnalytics {

        public abstract NLTrackMediaAnalytics getTrackMediaAnalytics();

        public void updateMediaParams(NLTrackingBasicParams params) {
            NLTrackMediaAnalytics tracker = getTrackMediaAnalytics();
            // An update that arrives while no tracker is reported is dropped, not queued.
            if (tracker != null) {
                tracker.updateMediaParams(params);
            }
        }
    }
}
