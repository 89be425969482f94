package com.garlavo.android.tracking.ga;

import com.garlavo.android.tracking.core.assist.BaseMediaCollector;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.media.control.MediaControl;

/**
 * Collects the media player status for GA and provides it as tracking params.
 */
class GAMediaCollector extends BaseMediaCollector {


    public GAMediaCollector(MediaControl player) {

        super("GA", player);
    }


    /**
     * Builds a new params object on every call from the collector's current map, so each sent
     * event gets its own instance.
     */
    public NLTrackingMediaParams getTrackingParams() {

        final NLTrackingMediaParams trackingParams = new NLTrackingMediaParams();
        trackingParams.putAll(getHashMap());

        return trackingParams;
    }
}
