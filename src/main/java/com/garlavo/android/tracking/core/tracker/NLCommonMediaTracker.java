/*
 * Wraps the media library's simple tracker for one MediaControl; destroyTracker only stops the
 * inherited position updates.
 */
package com.garlavo.android.tracking.core.tracker;

import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaControl;

public class NLCommonMediaTracker extends MediaAnalytics.SimpleMediaTracker {

    public NLCommonMediaTracker(MediaControl mediaControl) {
        super(mediaControl);
    }

    public void destroyTracker() {
        stopUpdatePosition();
    }

}
