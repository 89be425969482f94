/*
 * Builds the single merged media-analytics object that fans player events out to several trackers.
 * createInstance constructs it once: it configures QoS and GA trackers from service settings on
 * the NLTracking instance, adds that instance's analytics, and adds a CustomMediaAnalytics only
 * when a flag read from app state is true. getInstance then returns the same object and fails if
 * createInstance has not run, and getCustomMediaTracker gives CustomMediaTracker and others the
 * current custom tracker.
 */
package com.garlavo.tracking;

import android.content.Context;
import androidx.annotation.Nullable;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.ga.NLGATracker;
import com.garlavo.android.tracking.qos.NLQoSTracker;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.services.manager.NLSClient;
import com.garlavo.services.manager.NLSSetting;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.c_2;

public class WslGarlavoMediaTrackManager extends MediaAnalytics.MergedMediaAnalytics {

    public static final String TAG = "WslGarlavoMediaTrackManager";
    private static WslGarlavoMediaTrackManager MEDIATRACKMANAGER;
    private CustomMediaAnalytics mCustomMediaAnalytics;

    private WslGarlavoMediaTrackManager(Context context, NLSClient nlsClient, boolean shouldTrackQoS, boolean shouldTrackGA) {
        NLTracking nlTracking = NLTracking.getInstance();
        if (!nlTracking.isInitialized()) {
            nlTracking.setInitialized();
        }

        if (shouldTrackQoS) {
            NLSSetting setting = nlsClient.getNLSSetting("nl.service.qos");
            if (setting != null) {
                long sampleInterval = 30;
                try {
                    // If the sampleInterval parameter is missing or not a number, Long.valueOf
                    // throws, the catch reports it, and the default of 30 is kept.
                    sampleInterval = Long.valueOf(setting.getParam("sampleInterval"));
                    AspApplication.a(TAG, setting.getParam("sampleInterval"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AspApplication.a(TAG, setting.getParam("url"));
                AspApplication.a(TAG, setting.getParam("siteID"));
                AspApplication.a(TAG, setting.getParam("productID"));

                nlTracking.addTracker(new NLQoSTracker.Builder(context)
                        .setServerUrl(setting.getParam("url"))
                        .setUpdateInterval(sampleInterval)
                        .setSiteId(setting.getParam("siteID"))
                        .setProductId(setting.getParam("productID")).build());
            }
        }

        if (shouldTrackGA) {
            String gaa = nlsClient.getNLSSetting("nl.service.gaa").getParam("gaa");
            AspApplication.a(TAG, gaa);
            nlTracking.addTracker(new NLGATracker.Builder(context).setGaa(gaa).build());
        }

        add(nlTracking.getMediaAnalytics());

        boolean boolCrash = ((c_2)AspApplication.c().d().a()).r();

        // When false, mCustomMediaAnalytics stays null and getCustomMediaTracker returns null.
        if( boolCrash )
        {
            mCustomMediaAnalytics =
                    new CustomMediaAnalytics();
            add(mCustomMediaAnalytics);
        }
    }

    public static WslGarlavoMediaTrackManager createInstance(Context context, NLSClient
            nlsClient, boolean shouldTrackQoS, boolean shouldTrackGA) {
        // Only the first call's arguments take effect; later calls return the existing instance
        // and ignore theirs.
        if (MEDIATRACKMANAGER == null) {
            MEDIATRACKMANAGER = new WslGarlavoMediaTrackManager(context, nlsClient, shouldTrackQoS, shouldTrackGA);
        }
        return MEDIATRACKMANAGER;
    }

    public static WslGarlavoMediaTrackManager getInstance() {
        if (MEDIATRACKMANAGER == null) {
            // createInstance must have run first.
            throw new IllegalArgumentException("MediaTrackManager instance is null, Must call createInstance first!");
        }
        return MEDIATRACKMANAGER;
    }

    @Nullable
    public CustomMediaAnalytics.CustomMediaTracker getCustomMediaTracker()
    {
        // Null when the custom analytics was not added or it has not yet created a tracker.
        if(null != mCustomMediaAnalytics)
        {
            return mCustomMediaAnalytics.getCustomMediaTracker();
        }
        return null;
    }

}
