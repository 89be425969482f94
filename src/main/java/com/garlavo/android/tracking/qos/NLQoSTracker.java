/*
 * Sends QoS tracking events by passing merged parameters through a loaded JavaScript module and
 * posting the module's output to the configured server. The constructor clears the session, loads
 * the module, prepares the heartbeat timer and the page stack, then may send a first-launch event.
 * Foreground and background callbacks reset the session when needed, start or pause the timer, and
 * replay START or STOP for pages on the stack. track routes page params to trackPage, which pushes
 * or pops pages, and everything else to trackEvent. mJSTrackingModule is replaced by
 * notifyJavaScriptChanged and read under the instance lock in trackEvent.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.js.JSTrackingModule;

import java.util.Map;

/**
 * QoS Tracker
 */
@SuppressWarnings("WeakerAccess")
public class NLQoSTracker extends NLCommonTracker implements QoSTimer.EventsListener {
    public static final String DEFAULT_ID = "nl.lib.tracker.qos";

    private static final String JS_PATH = "js/qos.js";

    private static final String TAG = "QoS";

    private final QoSTimer mTimer;

    private final QoSConfig mConfig;

    private final PageManager mPageManager;

    private JSTrackingModule mJSTrackingModule;

    /**
     * The order matters: mConfig must be set before the timer reads its update interval, and the
     * first-launch track call comes last because trackEvent needs the config and the module.
     */
    private NLQoSTracker(final Builder builder) {
        super(builder.applicationContext);

        mConfig = builder.qosConfig;

        QoSUtil.clearSession(mApplicationContext);

        mJSTrackingModule = requireJSModule(mApplicationContext, JS_PATH);

        mTimer = new QoSTimer(this, mConfig.getUpdateInterval());

        mPageManager = new PageManager();

        // track the first launch of the application
        if (QoSUtil.isApplicationFirstLaunch(mApplicationContext)) {
            track(new NLTrackingEventParams("APP", null, "FIRSTLAUNCH"));
        }
    }

    @Override
    public void notifyJavaScriptChanged() {
        // If the reload yields null, isEnabled reports false and trackEvent sends nothing until a
        // later reload succeeds.
        mJSTrackingModule = requireJSModule(mApplicationContext, JS_PATH);
    }

    @Override
    public void onApplicationInForeground() {
        QoSUtil.resetSessionIfNeeded(mApplicationContext, false);
        // Pages marked background when the app left are re-sent as START before the heartbeat
        // timer resumes.
        trackPageSelf(mPageManager, "START");

        // register auto tracking
        mTimer.start();
    }

    @Override
    public void onApplicationInBackground() {
        QoSUtil.resetSessionIfNeeded(mApplicationContext, true);
        // The timer is paused first so no heartbeat follows; then the APP STOP event is sent, then
        // a STOP with its duration for each page still in the foreground.
        mTimer.pause();

        final NLTrackingBasicParams params = new NLTrackingEventParams("APP", null, "STOP");
        track(NLTracking.getInstance().applyInterceptors(params));
        trackPageSelf(mPageManager, "STOP");
    }

    @Override
    public void onInterval(final int timerInterval) {
        // Each timer tick sends an APP HEARTBEAT event, passed through the global interceptors
        // like the other app events.
        final NLTrackingBasicParams params = new NLTrackingEventParams("APP", null, "HEARTBEAT");
        track(NLTracking.getInstance().applyInterceptors(params));
    }

    @Override
    public void track(final NLTrackingBasicParams params) {
        if (params == null) {
            return;
        }
        //We'll add QoS tracking basic parameters
        QoSUtil.initTrackingParameters(mApplicationContext, params);

        // Replayed START/STOP from trackPageSelf carry ignorePage, so they skip trackPage and
        // leave the page stack untouched; only caller-sent page params push or pop pages.
        if (params.get("ignorePage") == null && params.matches("_trackType", "PAGE")) {
            trackPage(params);
        } else {
            trackEvent(params);
        }
    }

    @Override
    protected NLTrackMediaAnalytics.DefaultMediaAnalytics getTrackMediaAnalytics() {
        return QoSMediaAnalyticsFactory.newInstance(this);
    }

    @Override
    public boolean isEnabled() {
        return mJSTrackingModule != null;
    }

    @Override
    public JSTrackingModule getJSModule() {
        return mJSTrackingModule;
    }

    @Override
    public void sendMediaTrackerParams(final Map<String, String> params) {
        QoSHttpConnection.connect(mConfig.getServerUrl(), params);
    }

    QoSConfig getConfig(){
        return mConfig;
    }

    private void trackEvent(NLTrackingBasicParams params) {
        // Builder params are put first and event params after, so on a shared key the event's
        // value is the one put last, e.g. a per-event siteID over the builder's siteID.
        final NLTrackingBasicParams all = new NLTrackingBasicParams();
        all.putAll(mConfig.getTrackingBasicParams());
        all.putAll(params);

        final Map<String, String> qos;
        // The module is read and run while holding the tracker's lock; with no module loaded, qos
        // stays null and nothing is sent.
        synchronized (this) {
            if (mJSTrackingModule != null) {
                qos = mJSTrackingModule.track(all.toMap());
            } else {
                qos = null;
            }
        }

        // The JS output is sent only if QoSParamUtil accepts it against the merged input map.
        if (QoSUtil.QoSParamUtil.checkQoSEvent(qos, all.toMap())) {
            QoSHttpConnection.connect(mConfig.getServerUrl(), qos);
        }
    }

    private void trackPage(NLTrackingBasicParams params) {
        // Page params without a String pageName are dropped silently.
        final Object pageName = params.get("pageName");
        if (pageName == null || !(pageName instanceof String)) {
            return;
        }

        final String pageNameString = (String) pageName;
        if (params.matches("_trackAction", "START")) {
            mPageManager.addPage(new PageManager.Page(pageNameString, params.getString("_trackCategory")));
            trackEvent(params);
        } else if (params.matches("_trackAction", "STOP")) {
            // If the page is not on the stack, or already marked background (its STOP was sent
            // when the app went to the background), nothing is sent, so a page never gets two
            // STOPs in a row.
            final PageManager.Page current = mPageManager.removePage(pageNameString);
            if (current == null || current.isBackground()) {
                return;
            }

            params.put("_pageViewDuration", current.getPageDuration());
            trackEvent(params);
        }
    }

    private void trackPageSelf(final PageManager pageManager, final String action) {
        if ("START".equals(action)) {
            // Pages are walked oldest first, and only those marked background are restarted and
            // cleared of the mark.
            for (int i = 0; i < pageManager.size(); i++) {
                final PageManager.Page current = pageManager.get(i);
                if (!current.isBackground()) {
                    continue;
                }
                current.setBackground(false);
                final NLTrackingBasicParams params = NLTrackingPageParams.newInstance(current.category, "START", current.name);
                params.put("ignorePage", true);
                track(NLTracking.getInstance().applyInterceptors(params));
            }
        } else if ("STOP".equals(action)) {
            // Pages are walked newest first; each foreground page is marked background and gets a
            // STOP carrying its duration so far.
            for (int i = pageManager.size() - 1; i >= 0; i--) {
                final PageManager.Page current = pageManager.get(i);
                if (current.isBackground()) {
                    continue;
                }
                current.setBackground(true);
                final NLTrackingBasicParams params = NLTrackingPageParams.newInstance(current.category, "STOP", current.name);
                params.put("_pageViewDuration", current.getPageDuration());
                params.put("ignorePage", true);
                track(NLTracking.getInstance().applyInterceptors(params));
            }
        }
    }

    @Override
    public String getDefaultId() {
        return DEFAULT_ID;
    }

    @Override
    public String getJsPath() {
        return JS_PATH;
    }

    @SuppressWarnings("unused")
    public static class Builder extends NLCommonTracker.Builder {

        private QoSConfig qosConfig = new QoSConfig();

        public Builder(final Context context) {
            super(context);
        }

        public Builder setUpdateInterval(final long interval) {
            this.qosConfig.setUpdateInterval(interval);
            // The tracked value is seconds only when the interval exceeds 1000, using integer
            // division: 60000 gives 60, 1500 gives 1, while 800 is sent unscaled as 800.
            final int intScale = interval > 1000 ? 1000 : 1;
            this.params.put("updateInterval", interval / intScale);
            return this;
        }

        public Builder setServerUrl(final String url) {
            this.qosConfig.setServerUrl(url);
            return this;
        }

        public Builder setSiteId(final String siteID) {
            this.params.put("siteID", siteID);
            return this;
        }

        public Builder setProductId(final String productID) {
            this.params.put("productID", productID);
            return this;
        }

        public Builder setAppType(final AppType appType) {
            this.params.put("appType", appType.getType());
            return this;
        }

        public Builder setAppType(final String appType) {
            this.params.put("appType", appType);
            return this;
        }

        public NLQoSTracker build() {
            // Both checks only log; the tracker is built even with no server URL or a non-positive
            // interval.
            if (TextUtils.isEmpty(this.qosConfig.getServerUrl())) {
                NLTrackerLog.e(TAG, "qos server is NULL!");
            }
            if (this.qosConfig.getUpdateInterval() <= 0) {
                NLTrackerLog.e(TAG, "qos track interval is 0!");
            }

            // The builder's params become the basic params that trackEvent merges into every
            // event.
            this.qosConfig.setTrackingBasicParams(this.params);
            return new NLQoSTracker(this);
        }
    }
}
