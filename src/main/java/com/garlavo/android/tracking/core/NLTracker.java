/*
 * The contract each tracking back end implements. Plain and media events arrive as
 * NLTrackingBasicParams, and media parameters can be updated separately. Media analytics are
 * obtained with getMediaAnalytics and released with destroyMediaAnalytics. Foreground and
 * background changes of the app are forwarded, and each tracker names its default id and script
 * path.
 */
package com.garlavo.android.tracking.core;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.media.control.MediaAnalytics;

/**
 * One tracking back end registered with NLTracking under its id. Each converts events with the
 * JavaScript module at its path and sends them in its own way.
 */
public interface NLTracker {

    boolean isEnabled();

    void track(NLTrackingBasicParams params);

    void trackMedia(NLTrackingBasicParams params);

    void updateMediaParams(NLTrackingBasicParams params);

    MediaAnalytics getMediaAnalytics();

    void destroyMediaAnalytics();

    void onApplicationInForeground();

    void onApplicationInBackground();

    String getDefaultId();

    String getJsPath();

    /**
     * Called once NLTracking has given the engine new script text for this tracker's path.
     */
    void notifyJavaScriptChanged();
}
