/*
 * Keeps one shared tracking hub that fans tracking calls out to a set of registered trackers. Each
 * track or media call first runs its params through the interceptors in the order they were added,
 * then hands the result to every enabled tracker in registration order. A counter of started
 * activities turns activity start and stop calls into foreground and background notifications for
 * all trackers. Params for the current media request are stored on that request under two keys,
 * and getMediaTrackingParams merges them back into one copy. The class also holds the video error
 * level and severity settings and the JavaScript source given per tracker id.
 */
package com.garlavo.android.tracking.core;

import android.content.Context;
import android.util.Log;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused") public class NLTracking {

    /**
     * Lower numbers are more severe; checkVideoErrorTrackLevel lets through every level at or
     * below the configured one.
     */
    public static final int VIDEO_ERROR_LEVEL_FATAL = 1;

    public static final int VIDEO_ERROR_LEVEL_ERROR = 2;

    public static final int VIDEO_ERROR_LEVEL_WARNING = 3;

    public static final int VIDEO_ERROR_LEVEL_INFO = 4;

    public static final int VIDEO_ERROR_LEVEL_UNKNOWN = 9;

    public static final String VERSION = "3.5.7";

    /**
     * Key for the intercepted base params that initMediaRequest stores on the MediaRequest and
     * getMediaTrackingParams reads back.
     */
    private static final String KEY_MEDIA_TRACKING_PARAMS = "nl.lib.tracking.params";

    /**
     * Key for the extra params that updateMediaParams stores; they are layered over the base
     * params when read.
     */
    private static final String KEY_MEDIA_TRACKING_EXTRA_PARAMS = "nl.lib.tracking.extra.params";

    /**
     * Created when the class is initialised, so the constructor and its version log run once per
     * process.
     */
    private static final NLTracking INSTANCE = new NLTracking();

    private final NLTrackingBasicParams mParams;

    /**
     * LinkedHashMap keeps insertion order, so trackers are called in the order they were first
     * added; re-adding an id replaces the tracker but keeps its position.
     */
    private final Map<String, NLTracker> mTrackers;

    /**
     * JavaScript source per tracker id; ids with no registered tracker are kept but skipped by
     * notifyJavaScriptChanged.
     */
    private final Map<String, String> mTrackerJS;

    private final List<NLTrackingInterceptor> mInterceptors;

    private int mVideoErrorLevel;

    /**
     * Starts as an empty map; a supplied mapping is kept by reference, not copied.
     */
    private Map<String, Integer> mVideoSeverity;

    private boolean mInitialized;

    private MediaRequest mMediaRequest;

    /**
     * Activities started but not yet stopped; above zero means the app is in the foreground.
     */
    private int mActivityStartedCounter;

    private NLTracking() {
        mParams = new NLTrackingBasicParams();
        mTrackers = new LinkedHashMap<>();
        mTrackerJS = new HashMap<>(3);
        mInterceptors = new ArrayList<>();
        mVideoErrorLevel = VIDEO_ERROR_LEVEL_UNKNOWN;
        mVideoSeverity = Collections.emptyMap();
        Log.d("GarlaVoTracking", "GarlaVoTracking Framework version " + VERSION);
    }

    public static NLTracking getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setInitialized() {
        setInitialized(true);
    }

    public void setDebugMode(boolean debugMode) {
        NLTrackerLog.setDebugMode(debugMode);
    }

    public void setJavaScript(String trackerId, String js) {
        mTrackerJS.put(trackerId, js);
    }

    public void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

    public void setVideoErrorTrackLevel(int level) {
        mVideoErrorLevel = level;
    }

    /**
     * A null mapping is ignored and the previous mapping stays in effect.
     */
    public void setVideoErrorSeverityMapping(Map<String, Integer> severityMapping) {
        if (severityMapping != null) {
            mVideoSeverity = severityMapping;
        }
    }

    /**
     * Returns the mapped severity when the code is a key, e.g. mapping {"404": 2} gives 2 for
     * "404" and defaultSeverity for any other code.
     */
    public int getVideoErrorSeverity(String nativeErrorCode, int defaultSeverity) {
        if (!mVideoSeverity.containsKey(nativeErrorCode)) {
            return defaultSeverity;
        }
        return mVideoSeverity.get(nativeErrorCode);
    }

    public int getVideoErrorTrackLevel() {
        return mVideoErrorLevel;
    }

    /**
     * With the level set to ERROR (2), FATAL (1) and ERROR (2) return true and WARNING (3) returns
     * false; the default UNKNOWN (9) lets all five levels through.
     */
    public boolean checkVideoErrorTrackLevel(int level) {
        return (level <= mVideoErrorLevel);
    }

    public NLTracker getTracker(String id) {
        return mTrackers.get(id);
    }

    /**
     * The tracker must be non-null here, since its default id is read before it is stored.
     */
    public NLTracking addTracker(NLTracker tracker) {
        return addTracker(tracker.getDefaultId(), tracker);
    }

    /**
     * A tracker added while the app is already in the foreground missed the 0 to 1 transition, so
     * it is told about the foreground right away; returns this so calls can be chained.
     */
    public NLTracking addTracker(String id, NLTracker tracker) {
        mTrackers.put(id, tracker);
        if (tracker != null && mActivityStartedCounter > 0) {
            tracker.onApplicationInForeground();
        }
        return this;
    }

    public NLTrackingBasicParams getParams() {
        return mParams;
    }

    /**
     * Notify when activity start.
     */
    public void onActivityStart() {
        // Only the first started activity switches to foreground, so a second activity starting
        // before the first stops notifies nobody.
        if (mActivityStartedCounter == 0) {
            // In foreground now, notify as foreground
            for (NLTracker tracker : mTrackers.values()) {
                tracker.onApplicationInForeground();
            }
        }
        mActivityStartedCounter++;
    }

    /**
     * Notify when activity stop.
     */
    public void onActivityStop() {
        // Decrement before the check so the last stop (1 to 0) sends the background notice; each
        // stop must pair with an earlier onActivityStart.
        mActivityStartedCounter--;
        if (mActivityStartedCounter == 0) {
            // In background now, notify as background
            for (NLTracker tracker : mTrackers.values()) {
                tracker.onApplicationInBackground();
            }
        }
    }

    public void track(NLTrackingBasicParams params) {
        // Interceptors may return a different params object, which replaces the caller's one
        // before any tracker sees it.
        params = applyInterceptors(params);
        for (NLTracker tracker : mTrackers.values()) {
            if (tracker.isEnabled()) {
                tracker.track(params);
            }
        }
    }

    public void trackMedia(NLTrackingBasicParams params) {
        params = applyInterceptors(params);
        for (NLTracker tracker : mTrackers.values()) {
            if (tracker.isEnabled()) {
                tracker.trackMedia(params);
            }
        }
    }

    /**
     * Always returns a merged object, empty when no tracker is enabled or none gives analytics.
     */
    public MediaAnalytics getMediaAnalytics() {
        MediaAnalytics.MergedMediaAnalytics mergedMediaAnalytics = new MediaAnalytics.MergedMediaAnalytics();
        for (NLTracker tracker : mTrackers.values()) {
            if (tracker.isEnabled()) {
                MediaAnalytics mediaAnalytics = tracker.getMediaAnalytics();
                if (mediaAnalytics != null) {
                    mergedMediaAnalytics.add(mediaAnalytics);
                }
            }
        }
        return mergedMediaAnalytics;
    }

    /**
     * A null request still replaces the stored one, which turns later updateMediaParams calls into
     * no-ops; interceptors run only when a request is present.
     */
    public void initMediaRequest(MediaRequest request, NLTrackingBasicParams params) {
        mMediaRequest = request;
        if (mMediaRequest != null) {
            params = applyInterceptors(params);
            mMediaRequest.putParam(KEY_MEDIA_TRACKING_PARAMS, params);
        }
    }

    /**
     * Extra params skip the interceptors, overwrite any earlier extra params, and go to every
     * tracker, enabled or not.
     */
    public void updateMediaParams(NLTrackingBasicParams params) {
        if (mMediaRequest != null) {
            mMediaRequest.putParam(KEY_MEDIA_TRACKING_EXTRA_PARAMS, params);
            for (NLTracker tracker : mTrackers.values()) {
                tracker.updateMediaParams(params);
            }
        }
    }

    /**
     * The stored base params are copied into a fresh object so the stored one is not changed, then
     * the extra params are added on top. Returns null when the request is null or its base params
     * are not media params.
     */
    public NLTrackingMediaParams getMediaTrackingParams(MediaRequest request) {
        if (request != null) {
            Object object = request.getParam(KEY_MEDIA_TRACKING_PARAMS);
            if (object instanceof NLTrackingMediaParams) {
                NLTrackingMediaParams mediaParams = new NLTrackingMediaParams();
                mediaParams.putAll((NLTrackingMediaParams) object);

                object = request.getParam(KEY_MEDIA_TRACKING_EXTRA_PARAMS);
                if (object != null && object instanceof NLTrackingBasicParams) {
                    mediaParams.putAll((NLTrackingBasicParams) object);
                }
                return mediaParams;
            }
        }

        return null;
    }

    /**
     * Two passes: every module is handed to the engine first, so each tracker that then reloads
     * sees the JavaScript of all trackers. A null context does nothing.
     */
    public void notifyJavaScriptChanged(Context context) {
        if (context != null) {
            final JSTrackingEngine jsEngine = JSTrackingEngine.createInstance(context.getApplicationContext());
            for (String id : mTrackerJS.keySet()) {
                final NLTracker tracker = getTracker(id);
                if (tracker != null) {
                    jsEngine.provideModule(tracker.getJsPath(), mTrackerJS.get(id));
                }
            }

            for (String id : mTrackerJS.keySet()) {
                final NLTracker tracker = getTracker(id);
                if (tracker != null) {
                    tracker.notifyJavaScriptChanged();
                }
            }
        }
    }

    /**
     * Null is ignored; the same interceptor added twice runs twice.
     */
    public void addInterceptor(NLTrackingInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public void removeInterceptor(NLTrackingInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.remove(interceptor);
        }
    }

    /**
     * Chains the interceptors: with A then B the result is B(A(params)); with none the input is
     * returned unchanged.
     */
    public NLTrackingBasicParams applyInterceptors(NLTrackingBasicParams params) {
        for (NLTrackingInterceptor interceptor : mInterceptors) {
            params = interceptor.onIntercept(params);
        }
        return params;
    }

    /**
     * The returned params replace the input for the next interceptor and the trackers.
     */
    public interface NLTrackingInterceptor {
        NLTrackingBasicParams onIntercept(NLTrackingBasicParams params);
    }

}
