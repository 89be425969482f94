/*
 * Turns player lifecycle callbacks into GA media events. Each callback updates the
 * GAMediaCollector, and events to report go through innerTrackMedia. That method merges them into
 * one long-lived params object, adds EPG data, converts the map with the JS module and passes a
 * valid result to the owning tracker for sending. A TrackingTimer started on prepare drives
 * heartbeat events through onInterval, and a VideoPCTHelper turns position updates into percentage
 * milestones for non-live media.
 */
package com.garlavo.android.tracking.ga;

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
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.js.JSTrackingModule;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.core.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 * An instance to log media player's state for GA.<br>
 * Use the {@link JSTrackingModule} to convert the tracking data of each action to GA format's data.<br>
 * Use Google's API to log event.
 */
class GAMediaTracker extends NLCommonMediaTracker
        implements TrackingTimer.TimerEventCallBack, NLTrackMediaAnalytics {


    private static final String TAG = "GA_MediaTracker";
    private JSTrackingModule mJSTrackingModule;
    private GAMediaCollector mMediaCollector;
    private NLCommonTracker mTracker;
    private VideoPCTHelper mVideoHelper;
    private TrackingTimer mTimer;
    private NLTrackingBasicParams mNLTrackingBasicParams;
    private EpgHelper mEpgHelper;


    /**
     * The PCT helper is created only when a JS module is obtained. Otherwise it stays null, and the
     * timer, never started, does nothing.
     */
    GAMediaTracker(NLGATracker tracker, MediaControl mediaControl) {

        super(mediaControl);

        // mTracker must be assigned before requireJSModule, which reads it.
        mTracker = tracker;
        mMediaCollector = new GAMediaCollector(mediaControl);
        mJSTrackingModule = requireJSModule(tracker.getAppContext());
        mTimer = new TrackingTimer(this, "GA");
        if (mJSTrackingModule != null) {
            mVideoHelper = new VideoPCTHelper(mJSTrackingModule.getSettings("VOD_MILESTONES"));
        }

        // These params live as long as the media tracker and accumulate every event passed through
        // innerTrackMedia.
        mNLTrackingBasicParams = newTrackingParams(mediaControl);
        // Initialize the epg helper by media control.
        mEpgHelper = new EpgHelper(mediaControl);
    }


    @Override
    public void trackOpen() {

        super.trackOpen();
        mMediaCollector.mediaOpened();
        if (mVideoHelper != null) {

            mVideoHelper.reset();
        }
    }


    @Override
    public void trackPrepared(long durationTime) {

        super.trackPrepared(durationTime);

        mMediaCollector.mediaPrepared(durationTime);
        // Without a module the prepared event is not sent and the timer is not started.
        if (mJSTrackingModule == null) {

            return;
        }
        innerTrackMedia(mMediaCollector.getTrackingParams());

        // The duration setting is chosen by stream type: "LIVE_DURATION" for live and
        // "VOD_DURATION" otherwise, with "TIME_INTERVAL" as the second setting.
        mTimer.start(
                mJSTrackingModule.getSettings(
                        mPlayer.isLive() ? "LIVE_DURATION"
                                : "VOD_DURATION"),
                mJSTrackingModule.getSettings("TIME_INTERVAL"));
    }


    @Override
    public void trackResume(boolean fromUser) {

        super.trackResume(fromUser);

        mMediaCollector.mediaResume();
        mTimer.resume();
    }


    @Override
    public void trackPause(boolean fromUser) {

        super.trackPause(fromUser);

        mMediaCollector.mediaPaused();
        mTimer.pause();
    }


    @Override
    public void trackCompletion() {

        super.trackCompletion();

        mMediaCollector.mediaComplete();
        // The completion event is sent first, then a copy of it relabelled as a PCT event with
        // value 100, so a 100 percent milestone is reported at completion without involving the
        // helper.
        final NLTrackingMediaParams params100PCT = mMediaCollector.getTrackingParams();
        final NLTrackingBasicParams paramsComplex =
                GAUtil.GAParamsUtil.make100PCTParams(params100PCT);

        innerTrackMedia(params100PCT);
        innerTrackMedia(paramsComplex);

        mTimer.stop();
    }


    @Override
    public void trackError(boolean fromUser) {

        super.trackError(fromUser);

        mMediaCollector.mediaError();
        mTimer.stop();
    }


    @Override
    public void trackReset(boolean fromUser) {

        super.trackReset(fromUser);

        mMediaCollector.mediaReset();
        // Reset only pauses the timer, while error, release and completion stop it.
        mTimer.pause();
    }


    @Override
    public void trackRelease(boolean fromUser) {

        super.trackRelease(fromUser);

        mMediaCollector.mediaRelease();
        mTimer.stop();
    }


    @Override
    public void trackSeek(long targetTimeMS) {

        super.trackSeek(targetTimeMS);

        if (mVideoHelper != null) {

            mVideoHelper.seek(targetTimeMS);
        }
    }


    @Override
    public void trackSeekCompleted() {

        super.trackSeekCompleted();

        if (mVideoHelper != null) {

            mVideoHelper.seekCompleted(mPlayer.getDuration());
        }
    }


    @Override
    public void trackBitrateSwitched(DataType.IdBitrate bitrate) {

        mMediaCollector.switchBitrate(bitrate);
    }


    @Override
    protected void trackPositionUpdate(long position) {

        super.trackPositionUpdate(position);

        // Live streams get no milestones, and without the helper there is nothing to compute.
        if (mPlayer.isLive() || mVideoHelper == null) {

            return;
        }

        final int positionPCT = mVideoHelper.update(mPlayer.getCurrentPosition(), mPlayer.getDuration());
        // -1 means no milestone to report for this position; any other value is sent as a PCT
        // event with that value in "_pctValue".
        if (positionPCT != -1) {

            NLTrackerLog.d(TAG, "media event:" + positionPCT);

            final NLTrackingMediaParams trackingParams = mMediaCollector.getTrackingParams();
            trackingParams.setMediaAction("PCT");
            trackingParams.put("_pctValue", positionPCT);
            innerTrackMedia(trackingParams);
        }
    }


    @Override
    public void onInterval(int second) {

        // Heartbeats are skipped while the player is not playing and whenever its media connection
        // is enabled.
        if (!mPlayer.isPlaying() || mPlayer.isMediaConnectionEnabled()) {

            return;
        }

        final NLTrackingMediaParams params = mMediaCollector.getTrackingParams();
        params.setMediaAction("HEARTBEAT");
        // The second count from the timer is sent as text, so onInterval(30) puts "30".
        params.put("_heartbeatValue", String.valueOf(second));
        innerTrackMedia(params);
    }


    @Override
    public void updateMediaParams(NLTrackingBasicParams params) {

        // The merged values become part of every later event sent through innerTrackMedia.
        if (mNLTrackingBasicParams != null) {

            mNLTrackingBasicParams.putAll(params);
        }

        if (mEpgHelper != null) {

            mEpgHelper.updateMediaParams(params);
        }
    }


    @Override
    public void destroyTracker() {

        super.destroyTracker();
        if(mTimer != null)
            mTimer.stop();
    }


    /**
     * Merges the params, converts them with the JS module and sends the result if it is valid.
     *
     * @param params The basic tracking params
     */
    private void innerTrackMedia(NLTrackingBasicParams params) {

        if (mJSTrackingModule == null) {

            return;
        }

        // Params are merged into the shared object, not copied, so keys such as "_pctValue" or
        // "_heartbeatValue" stay set for later events until another event overwrites them.
        mNLTrackingBasicParams.putAll(params);

        final Map<String, Object> map = new HashMap<>();
        // A fresh map is built on each call, so the EPG values added next never enter the shared
        // params.
        map.putAll(mNLTrackingBasicParams.toMap());

        // put current epg object's params.
        final Epg epg = mEpgHelper.getEpg();
        if (epg != null) {

            // EPG values are added last and override basic params that have the same keys.
            map.putAll(epg.toMap());
        }

        final Map<String, String> mapResult = mJSTrackingModule.trackMedia(map);
        // Only results that pass the GA validity check reach the owning tracker.
        if (GAUtil.GAParamsUtil.checkParamsMapValid(mapResult, map)) {

            mTracker.sendMediaTrackerParams(mapResult);
        }
    }


    private static NLTrackingBasicParams newTrackingParams(MediaControl mediaControl) {

        final MediaRequest request = mediaControl.getMediaRequest();
        // Falls back to an empty params object when NLTracking returns none for this request.
        NLTrackingBasicParams trackingParams = NLTracking.getInstance().getMediaTrackingParams(request);

        if (trackingParams == null) {

            trackingParams = new NLTrackingBasicParams();
        }

        trackingParams.put("_streamURL", request.getDataSource());

        return trackingParams;
    }


    private synchronized JSTrackingModule requireJSModule(Context context) {

        // An enabled owning tracker already holds a loaded module, which is reused instead of
        // loading the script again.
        if (mTracker.isEnabled()) {

            return mTracker.getJSModule();
        }

        try {

            // Otherwise the tracker's script path is loaded through the shared engine. Any
            // exception is printed and yields null, which stops this media tracker from sending
            // anything.
            return JSTrackingEngine.getInstance(context).require(mTracker.getJsPath());
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }


}
