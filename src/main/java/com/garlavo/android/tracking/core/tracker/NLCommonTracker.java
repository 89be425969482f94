/*
 * Base tracker that subclasses complete by supplying a JS tracking module, a media analytics
 * object and a way to send media data. The nested Builder reads device and app fields once from
 * NLTrackerUtil into a params map. Media analytics is created through getMediaAnalytics, which
 * caches the object so updateMediaParams can forward to it until destroyMediaAnalytics clears it.
 */
package com.garlavo.android.tracking.core.tracker;

import android.content.Context;

import com.garlavo.android.tracking.core.NLTracker;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.js.JSTrackingModule;
import com.garlavo.media.control.MediaAnalytics;

import java.util.Map;

public abstract class NLCommonTracker implements NLTracker {

    public static class Builder {

        public final Context applicationContext;
        public final NLTrackingBasicParams params;

        public enum AppType {
            ANDROID_PHONE(8),
            ANDROID_TABLET(13),
            KINDLE(14),
            GOOGLE_TV(138),
            FIRE_TV(142);

            int type;

            AppType(int type) {
                this.type = type;
            }

            public String getType() {
                return String.valueOf(type);
            }
        }

        /**
         * Every field is read at this moment, so values such as the client id reflect the
         * NLTrackerUtil calls made here; a null context throws NullPointerException on the first
         * line.
         */
        public Builder(Context context) {
            applicationContext = context.getApplicationContext();
            params = new NLTrackingBasicParams();
            params.put("_os", NLTrackerUtil.getOsVersion());
            params.put("_deviceType", NLTrackerUtil.getDeviceType());
            params.put("_clientID", NLTrackerUtil.getClientId(context));
            params.put("appVersion", NLTrackerUtil.getAppVersionName(context));
            params.put("appShortVersion", NLTrackerUtil.getAppVersioCode(context));
            params.put("appType", NLTrackerUtil.getAppType(context));
            params.put("_carrierName", NLTrackerUtil.getPhoneProviderName(context));
            params.put("_libVersion", "3.5.7");
        }
    }

    private NLTrackMediaAnalytics.DefaultMediaAnalytics mMediaAnalytics;

    protected final Context mApplicationContext;

    /**
     * Stores the context as given; unlike the Builder it does not call getApplicationContext.
     */
    public NLCommonTracker(Context context) {
        mApplicationContext = context;
    }

    /**
     * Empty here; subclasses override it to send the params.
     */
    @Override
    public void track(NLTrackingBasicParams params) {
    }

    @Override
    public void trackMedia(NLTrackingBasicParams params) {
    }

    @Override
    public void updateMediaParams(NLTrackingBasicParams params) {
        // Does nothing until getMediaAnalytics has been called, and again after
        // destroyMediaAnalytics.
        if (mMediaAnalytics != null) {
            mMediaAnalytics.updateMediaParams(params);
        }
    }

    @Override
    public void destroyMediaAnalytics() {
        mMediaAnalytics = null;
    }

    @Override
    public void onApplicationInForeground() {

    }

    @Override
    public void onApplicationInBackground() {

    }

    @Override
    public MediaAnalytics getMediaAnalytics() {
        // Asks the subclass for an object on every call and replaces the cached one, so updates go
        // to the most recently returned instance.
        mMediaAnalytics = getTrackMediaAnalytics();
        return mMediaAnalytics;
    }

    public Context getAppContext() {
        return mApplicationContext;
    }

    public abstract JSTrackingModule getJSModule();

    public abstract void sendMediaTrackerParams(Map<String, String> data);

    protected abstract NLTrackMediaAnalytics.DefaultMediaAnalytics getTrackMediaAnalytics();

    /**
     * Synchronized on the tracker, so concurrent loads through one tracker run one at a time; any
     * exception from the engine is printed and null is returned, which callers must handle.
     */
    protected synchronized JSTrackingModule requireJSModule(Context context, String module) {
        try {
            return JSTrackingEngine.getInstance(context).require(module);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
