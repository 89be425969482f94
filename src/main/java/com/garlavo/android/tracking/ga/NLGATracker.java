/*
 * Sends tracking data to Google Analytics. A Builder collects settings into a GAConfig and
 * attaches the base params before constructing the tracker, which creates a Google Analytics
 * Tracker from the config and loads the GA JavaScript module. General events go through track,
 * which merges default and per-call params, converts them with the JS module and sends either a
 * screen view or an event hit. Media events arrive already converted, through
 * sendMediaTrackerParams, from the media trackers this class hands out. notifyJavaScriptChanged
 * replaces the module used by track and by media trackers created afterwards.
 */
package com.garlavo.android.tracking.ga;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.js.JSTrackingModule;

import java.util.Map;

public class NLGATracker extends NLCommonTracker {

    public static final String DEFAULT_ID = "nl.lib.tracker.ga";
    private static final String TAG = "GATracker";
    private static final String JS_PATH = "js/ga.js";
    private final Tracker mGoogleTracker;
    private final GAConfig mGAConfig;
    private final NLTrackingBasicParams mTrackingBasicParams;
    private JSTrackingModule mJSTrackingModule;


    private NLGATracker(Builder builder) {

        super(builder.applicationContext);

        mGAConfig = builder.config;
        // These default params are merged under every event passed to track; they come from the
        // builder's params.
        mTrackingBasicParams = builder.params;

        // mGAConfig must be assigned first because initGoogleTracker reads that field for the log
        // level.
        mGoogleTracker = initGoogleTracker(mApplicationContext, mGAConfig);
        mJSTrackingModule = requireJSModule(mApplicationContext, JS_PATH);
    }


    @Override
    protected NLTrackMediaAnalytics.DefaultMediaAnalytics getTrackMediaAnalytics() {

        return GAMediaAnalyticsFactory.newInstance(this);
    }


    @Override
    public boolean isEnabled() {

        // The tracker counts as enabled only while a JS module is loaded; media trackers reuse
        // that module when it is present.
        return mJSTrackingModule != null;
    }


    @Override
    public JSTrackingModule getJSModule() {

        return mJSTrackingModule;
    }


    @Override
    public void sendMediaTrackerParams(Map<String, String> trackerParams) {

        // send google media track data.
        final String category = trackerParams.get("category");
        final String action = trackerParams.get("action");
        final String label = trackerParams.get("label");
        // "value" must hold a decimal long; Long.parseLong throws when it is missing or not
        // numeric, and then no hit is sent.
        final long value = Long.parseLong(trackerParams.get("value"));

        final HitBuilders.EventBuilder cb = new HitBuilders.EventBuilder(category, action);
        cb.setLabel(label);
        cb.setValue(value);

        mGoogleTracker.send(cb.build());

        NLTrackerLog.i(TAG, "googleTrack.send(" + cb.toString() + ")");
    }


    @Override
    public String getDefaultId() {

        return DEFAULT_ID;
    }


    public Tracker getGoogleTracker() {

        return mGoogleTracker;
    }


    @Override
    public String getJsPath() {

        return JS_PATH;
    }


    @Override
    public void notifyJavaScriptChanged() {

        mJSTrackingModule = requireJSModule(mApplicationContext, JS_PATH);
    }


    @Override
    public void track(NLTrackingBasicParams trackingParams) {

        final Object trackType = trackingParams.get("_trackType");
        // Events without a String "_trackType" are dropped before any conversion.
        if (trackType == null || !(trackType instanceof String)) {

            return;
        }

        // merge the default and trackingParams to tempParams
        final NLTrackingBasicParams tempParams = new NLTrackingBasicParams();
        tempParams.putAll(mTrackingBasicParams);
        // Per-call params are put second so they override defaults with the same key; for example
        // defaults {a:1} and call {a:2} give a=2.
        tempParams.putAll(trackingParams);

        final Map<String, String> mapResult;
        synchronized (this) {

            // With no module the result is null, and the validity check below decides.
            mapResult = (mJSTrackingModule != null) ? mJSTrackingModule.track(tempParams.toMap()) : null;
        }

        if (GAUtil.GAParamsUtil.checkParamsMapValid(mapResult, tempParams)) {

            // "PAGE" sends a screen view named by the result's "screenName"; any other type sends
            // an event hit.
            if (((String) trackType).equals("PAGE")) {

                final String screenName = mapResult.get("screenName");
                mGoogleTracker.setScreenName(screenName);
                mGoogleTracker.send(new HitBuilders.ScreenViewBuilder().build());

            } else {

                // send google event track data.
                final String category = mapResult.get("category");
                final String action = mapResult.get("action");
                final String label = mapResult.get("label");
                // The same numeric "value" rule as in sendMediaTrackerParams applies here.
                final long value = Long.parseLong(mapResult.get("value"));

                final HitBuilders.EventBuilder cb = new HitBuilders.EventBuilder(category, action);
                cb.setLabel(label);
                cb.setValue(value);

                mGoogleTracker.send(cb.build());

                NLTrackerLog.i(TAG, "googleTrack.send(" + cb.toString() + ")");
            }
        }
    }


    private Tracker initGoogleTracker(Context context, GAConfig config) {

        final GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        // Debug mode turns on verbose library logging; otherwise only errors are logged.
        ga.getLogger().setLogLevel(mGAConfig.isDebugMode() ? Logger.LogLevel.VERBOSE : Logger.LogLevel.ERROR);

        // The tracking ID comes from setGaa; build only logs an error when it is empty and still
        // constructs the tracker.
        final Tracker tracker = ga.newTracker(config.getGaa());
        tracker.enableAdvertisingIdCollection(config .isAdvertisingIdCollection());
        tracker.enableAutoActivityTracking(config .isAutoActivityTracking());
        tracker.enableExceptionReporting(config .isExceptionReporting());

        return tracker;
    }


    public static class Builder extends NLCommonTracker.Builder {


        /**
         * Created together with the builder, so every setter writes into the one config passed to
         * the tracker.
         */
        private GAConfig config;


        public Builder(Context context) {

            super(context);

            config = new GAConfig();
        }


        public Builder setUpdateInterval(long interval) {

            config.setUpdateInterval(interval);

            return this;
        }


        public Builder setGaa(String gaa) {

            config.setGaa(gaa);

            return this;
        }


        public Builder setAdvertisingIdCollection(boolean advertisingIdCollection) {

            config.setAdvertisingIdCollection(advertisingIdCollection);

            return this;
        }


        public Builder setExceptionReporting(boolean exceptionReporting) {

            config.setExceptionReporting(exceptionReporting);

            return this;
        }


        public Builder setAutoActivityTracking(boolean trackActivity) {

            config.setAutoActivityTracking(trackActivity);

            return this;
        }

        public Builder setDebugMode(boolean debugMode){
            config.setDebugMode(debugMode);
            return this;
        }


        public NLGATracker build() {

            // Both checks only log; neither stops the build.
            if (TextUtils.isEmpty(config.getGaa())) {
                NLTrackerLog.e(TAG, "gaa is NULL!");
            }
            if (config.getUpdateInterval() <= 0) {
                NLTrackerLog.e(TAG, "update interval is 0!");
            }

            // These are the inherited builder params; they are stored on the config and also read
            // directly by the constructor as defaults.
            config.setTrackingBasicParams(params);

            return new NLGATracker(this);
        }
    }
}
