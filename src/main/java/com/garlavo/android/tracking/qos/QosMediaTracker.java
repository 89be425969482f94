/*
 * Turns player lifecycle callbacks into QoS reports. QoSMediaCollector builds a parameter map for
 * each event, and trackMediaEvent layers base params, network type, session ID and EPG data on
 * top. It then runs the map through the JS tracking module and passes the checked result to the
 * owning tracker; video start and metadata reports go straight to the server URL instead.
 * mHasTrackStopEvent allows one completion or error report per open or prepare, and a
 * TrackingTimer started on prepare drives heartbeats through onInterval. Without a JS module
 * nothing is reported.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.assist.TrackingTimer;
import com.garlavo.android.tracking.core.assist.VideoPCTHelper;
import com.garlavo.android.tracking.core.bean.Epg;
import com.garlavo.android.tracking.core.bean.EpgHelper;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.NLCommonMediaTracker;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.js.JSTrackingModule;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.core.DataType;

import java.util.HashMap;
import java.util.Map;

class QosMediaTracker extends NLCommonMediaTracker implements TrackingTimer.TimerEventCallBack, NLTrackMediaAnalytics, QoSTimer.EventsListener {

    private JSTrackingModule mJSTrackingModule;
    private QoSMediaCollector mMediaCollector;

    private NLTrackingBasicParams mTrackingParams;
    private TrackingTimer mTimer;
    private boolean mHasTrackStopEvent = false;
    private final Context mApplicationContext;
    private EpgHelper mEpgHelper;
    private VideoPCTHelper mVideoHelper;

    private boolean mPrepared = false;
    private NLCommonTracker mTracker;
    private String mServerUrl;

    /**
     * mTracker and mApplicationContext are assigned before requireJSModule and
     * getTrackingParamsInRequest, because both read them.
     */
    QosMediaTracker(NLQoSTracker tracker, MediaControl player) {
        super(player);
        mTracker = tracker;
        mServerUrl = tracker.getConfig().getServerUrl();
        mApplicationContext = tracker.getAppContext();
        mJSTrackingModule = requireJSModule(mApplicationContext);
        mTrackingParams = getTrackingParamsInRequest(player, tracker.getConfig().getTrackingBasicParams());
        mMediaCollector = new QoSMediaCollector(player);
        mEpgHelper = new EpgHelper(player);
        mTimer = new TrackingTimer(this, "QoS");
        // Milestones come from the VOD_MILESTONES setting, and with no JS module the helper gets
        // null.
        mVideoHelper = new VideoPCTHelper(mJSTrackingModule != null ? mJSTrackingModule.getSettings("VOD_MILESTONES") : null);
    }

    @Override
    public void updateMediaParams(NLTrackingBasicParams tmpMediaParams) {
        if (mTrackingParams != null) {
            mTrackingParams.putAll(tmpMediaParams);
        }
        if (mEpgHelper != null) {
            mEpgHelper.updateMediaParams(tmpMediaParams);
        }
    }

    @Override
    public void trackOpen() {
        mHasTrackStopEvent = false;
        mMediaCollector.mediaOpened();
        mVideoHelper.reset();
    }

    @Override
    public void trackPrepared(long time) {
        // Start and metadata reports go out before the prepared media event. Without a JS module
        // the method returns before the heartbeat timer starts and before mPrepared is set, so
        // later errors use the not-prepared severity.
        mHasTrackStopEvent = false;
        mMediaCollector.mediaPrepared(time);

        HashMap<String, Object> params = mMediaCollector.getHashMap();
        HashMap<String, Object> tmp = new HashMap<String, Object>(params);
        trackVideoStart(tmp);
        trackVideoMetadata(tmp);
        if (mJSTrackingModule == null) {
            return;
        }

        // The heartbeat duration setting depends on live versus VOD. The timer's start result is
        // reported as _heartbeatValue in the prepared event.
        String intervalValue = mJSTrackingModule.getSettings(mPlayer.isLive() ? "LIVE_DURATION" : "VOD_DURATION");
        String interval = mJSTrackingModule.getSettings("TIME_INTERVAL");
        params.put("_heartbeatValue", String.valueOf(mTimer.start(intervalValue, interval)));
        trackMediaEvent(params);

        mPrepared = true;
    }


    @Override
    public void trackCompletion() {
        mMediaCollector.mediaComplete();

        // The completion event is followed by a PCT event at 100 built on a copy. The flag blocks
        // any second completion or error report as well as the release report.
        if (!mHasTrackStopEvent) {
            mHasTrackStopEvent = true;

            HashMap<String, Object> params = mMediaCollector.getHashMap();
            trackMediaEvent(params);

            params = new HashMap<String, Object>(params);
            params.put("_mediaAction", "PCT");
            params.put("_pctValue", "100");
            trackMediaEvent(params);
        }

        mTimer.stop();
    }

    @Override
    public void trackReset(boolean fromUser) {
        mMediaCollector.mediaReset();
        // Reset pauses the heartbeat timer rather than stopping it, so a later resume can continue
        // it.
        mTimer.pause();
    }

    @Override
    public void trackRelease(boolean fromUser) {
        mMediaCollector.mediaRelease();
        // Release reports only if no completion or error was sent, and it does not set the flag
        // itself.
        if (!mHasTrackStopEvent) {
            trackMediaEvent(mMediaCollector.getHashMap());
        }

        mTimer.stop();
    }

    @Override
    public void trackSeek(long toPos) {
        // Seek and seek completion keep the milestone helper in step with the player, and
        // completion passes the current duration.
        super.trackSeek(toPos);
        mVideoHelper.seek(toPos);
    }

    @Override
    public void trackSeekCompleted() {
        super.trackSeekCompleted();
        mVideoHelper.seekCompleted(mPlayer.getDuration());
    }

    @Override
    public void trackError(boolean tracked) {
        mMediaCollector.mediaError();

        if (!mHasTrackStopEvent) {
            mHasTrackStopEvent = true;

            HashMap<String, Object> params = mMediaCollector.getHashMap();
            String errorCode = String.valueOf(params.get("errorCode"));
            // Default severity is 2 after prepare and 1 before. The event is sent only if the
            // level passes the track-level check, but the flag is set either way, so a filtered
            // error also suppresses the release report.
            int level = NLTracking.getInstance().getVideoErrorSeverity(errorCode, mPrepared ? 2 : 1);
            params.put("errorSeverity", String.valueOf(level));
            if (NLTracking.getInstance().checkVideoErrorTrackLevel(level)) {
                trackMediaEvent(params);
            }
        }

        mTimer.stop();
    }

    @Override
    public void trackWarning(String msg) {
        // Warnings are reported as ERROR actions with default severity 3. They ignore
        // mHasTrackStopEvent and leave the timer running.
        HashMap<String, Object> params = mMediaCollector.getHashMap();
        params.put("_mediaAction", "ERROR");
        params.putAll(mMediaCollector.parseErrorMsg(msg));
        String errorCode = String.valueOf(params.get("errorCode"));
        int level = NLTracking.getInstance().getVideoErrorSeverity(errorCode, 3);
        params.put("errorSeverity", String.valueOf(level));
        if (NLTracking.getInstance().checkVideoErrorTrackLevel(level)) {
            trackMediaEvent(params);
        }
    }

    @Override
    public void trackBitrateSwitched(DataType.IdBitrate idBitrate) {
        mMediaCollector.switchBitrate(idBitrate);
    }

    public void trackOnBufferTime(long time) {
        mMediaCollector.trackOnBufferTime(time);
    }

    @Override
    public void trackResume(boolean tracked) {
        super.trackResume(tracked);

        // The collector hears of pause and resume only when tracked is true, while the timer
        // follows every call.
        if (tracked) {
            mMediaCollector.mediaResume();
        }

        mTimer.resume();
    }

    @Override
    public void trackPause(boolean tracked) {
        super.trackPause(tracked);

        if (tracked) {
            mMediaCollector.mediaPaused();
        }

        mTimer.pause();
    }

    @Override
    protected void trackPositionUpdate(long playingPos) {
        super.trackPositionUpdate(playingPos);

        // Milestone PCT events are sent only for VOD. The value is put as an int, unlike the "100"
        // string sent on completion.
        if (!mPlayer.isLive()) {
            int value = mVideoHelper.update(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            // -1 means no milestone was reached
            if (value != -1) {
                HashMap<String, Object> params = mMediaCollector.getHashMap();
                params.put("_mediaAction", "PCT");
                params.put("_pctValue", value);
                trackMediaEvent(params);
            }
        }
    }

    @Override
    public void onInterval(int interval) {
        // Heartbeats go out only while playing with the media connection disabled, and the
        // interval index is reported as _heartbeatValue.
        if (mPlayer.isPlaying() && !mPlayer.isMediaConnectionEnabled()) {
            HashMap<String, Object> params = mMediaCollector.getHashMap();
            params.put("_mediaAction", "HEARTBEAT");
            params.put("_heartbeatValue", String.valueOf(interval));
            trackMediaEvent(params);
        }
    }

    @Override
    public void destroyTracker() {
        super.destroyTracker();
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    private void trackVideoStart(HashMap<String, Object> params) {
        if (mJSTrackingModule == null) {
            return;
        }

        // Later puts win: collector values, then base params, then network and session, then the
        // fixed type fields. The null values among those fixed fields override any earlier value
        // for the same keys.
        HashMap<String, Object> tmp = new HashMap<String, Object>(params);
        tmp.putAll(mTrackingParams.toMap());
        tmp.put("_networkType", QoSUtil.getNetworkType(mApplicationContext));
        tmp.put("_sessionID", QoSUtil.getSessionID(mApplicationContext, false));
        tmp.put("_trackType", "VIDEO");
        tmp.put("_trackCategory", null);
        tmp.put("_trackAction", "START");
        tmp.put("_mediaAction", null);

        Map<String, String> track = mJSTrackingModule.track(tmp);

        // The JS track result is sent directly to the configured server URL only when the check
        // passes.
        if (QoSUtil.QoSParamUtil.checkQoSEvent(track, tmp)) {
            QoSHttpConnection.connect(mServerUrl, track);
        }
    }

    /**
     * Same flow as trackVideoStart, but the report is marked as VIDEO METADATA with no action.
     */
    private void trackVideoMetadata(HashMap<String, Object> params) {
        if (mJSTrackingModule == null) {
            return;
        }

        HashMap<String, Object> tmp = new HashMap<String, Object>(params);
        tmp.putAll(mTrackingParams.toMap());
        tmp.put("_networkType", QoSUtil.getNetworkType(mApplicationContext));
        tmp.put("_sessionID", QoSUtil.getSessionID(mApplicationContext, false));
        tmp.put("_trackType", "VIDEO");
        tmp.put("_trackCategory", "METADATA");
        tmp.put("_trackAction", null);
        tmp.put("_mediaAction", null);

        Map<String, String> track = mJSTrackingModule.track(tmp);

        if (QoSUtil.QoSParamUtil.checkQoSEvent(track, tmp)) {
            QoSHttpConnection.connect(mServerUrl, track);
        }
    }

    private void trackMediaEvent(HashMap<String, Object> params) {
        if (mJSTrackingModule == null) {
            return;
        }

        HashMap<String, Object> tmp = new HashMap<String, Object>(params);
        tmp.putAll(mTrackingParams.toMap());
        tmp.put("_networkType", QoSUtil.getNetworkType(mApplicationContext));
        tmp.put("_sessionID", QoSUtil.getSessionID(mApplicationContext, false));

        // EPG values are merged last, so they override any keys with the same name.
        Epg epg = mEpgHelper.getEpg();
        if (epg != null) {
            tmp.putAll(epg.toMap());
        }

        Map<String, String> result = mJSTrackingModule.trackMedia(tmp);

        if (result != null) {
            // CDN byte counts are added to the JS result after translation. A null result is still
            // passed to the check so the failure gets logged.
            result.putAll(mMediaCollector.getCNDBytes());
            if (QoSUtil.QoSParamUtil.checkQoSMedia(result, tmp)) {
                mTracker.sendMediaTrackerParams(result);
            }
        } else {
            QoSUtil.QoSParamUtil.checkQoSMedia(null, tmp);
        }
    }

    private JSTrackingModule requireJSModule(Context context) {
        // An enabled tracker shares its JS module. Otherwise the module is loaded from the
        // tracker's JS path, and any failure yields null.
        if (mTracker.isEnabled()) {
            return mTracker.getJSModule();
        }

        try {
            return JSTrackingEngine.getInstance(context).require(mTracker.getJsPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private NLTrackingBasicParams getTrackingParamsInRequest(MediaControl player, NLTrackingBasicParams tmp) {
        // Copies the configured base params, then adds the stream URL and the request's media
        // params. The media params first get network type, session ID and the userId encoding from
        // initTrackingParameters.
        NLTrackingBasicParams p = new NLTrackingBasicParams(tmp);

        MediaRequest request = player.getMediaRequest();
        if (request != null) {
            p.put("_streamURL", request.getDataSource());

            NLTrackingMediaParams media = NLTracking.getInstance().getMediaTrackingParams(request);

            if (media != null) {
                QoSUtil.initTrackingParameters(mApplicationContext, media);

                p.putAll(media);
            }
        }
        return p;
    }

}
