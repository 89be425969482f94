/*
 * Keeps a live channel's stream URL current by switching between the channel's own publish point
 * and a video publish point for its current program. executeAsyncChannelPublishPoint starts a
 * ChannelDetailsTask that loads the EPG list and checks the channel's geo and blackout status.
 * Through checkEPGProgId it then lets LastEPGStatus request a publish point only when the
 * live-or-program choice changes. Network work runs in AsyncTask.doInBackground, while
 * onPostExecute and the main-looper Handler deliver the URL to the listener and schedule the
 * repeating EPG refresh and progId check. All of these share the fields set by
 * executeAsyncChannelPublishPoint, and stopChannelPublishPoint clears those fields and removes
 * pending callbacks.
 */
package com.garlavo.services.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlavo.services.NLSException;
import com.garlavo.services.request.NLSChannelDetailsRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSChannelDetailsResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.NLSLog;

import java.util.List;

class ChannelPPTDP {
    private static final String TAG = "channelppt";
    private NLSClient mClient;
    private HurlHandler mHttpHandler;
    private NLSSetting mSetting;

    /**
     * Cached EPG feed, null until the first fetch; ChannelDetailsTask fetches only when it is null
     * or empty, and ChannelEPGsTask replaces it only with a non-null list.
     */
    private List<ChannelEPG> mChannelEPGs;
    private NLSStreamUrlChangeListener mStreamUrlChangeListener;
    private NLSPublishPointRequest mRawPPTRequest;
    /**
     * Recreated on each start, so the first decision is always treated as a change; stop nulls it,
     * so a task still finishing skips the status update and the listener call.
     */
    private LastEPGStatus mLastEPGStatus;

    private ChannelDetailsTask mChannelDetailsTask;
    private ChannelEPGsTask mChannelEPGsTask;
    private Runnable mCheckProgIdRunnable;
    /**
     * Posted by fetchEPGsDelayed; each run starts a ChannelEPGsTask whose onPostExecute posts this
     * runnable again, forming a refresh loop that stopChannelPublishPoint ends by cancelling the
     * task and removing the callback.
     */
    private Runnable mRefreshEPGsRunnable = new Runnable() {
        @Override
        public void run() {
            mChannelEPGsTask = new ChannelEPGsTask();
            mChannelEPGsTask.execute();
        }
    };

    /**
     * Bound to the main looper, so the delayed runnables run on the UI thread, where
     * AsyncTask.execute is expected to be called.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ChannelPPTDP(NLSClient client, HurlHandler httpHandler, NLSSetting setting) {
        mClient = client;
        mHttpHandler = httpHandler;
        mSetting = setting;
    }

    /**
     * Both arguments are required, and a null one makes the call do nothing. A fresh LastEPGStatus
     * means the listener is called once when the first ChannelDetailsTask finishes.
     */
    public void executeAsyncChannelPublishPoint(NLSPublishPointRequest request, NLSStreamUrlChangeListener listener) {
        if(request == null || listener == null) return;

        mRawPPTRequest = request;
        mStreamUrlChangeListener = listener;

        mLastEPGStatus = new LastEPGStatus();

        mChannelDetailsTask = new ChannelDetailsTask();
        mChannelDetailsTask.execute();
    }

    /**
     * cancel(true) makes AsyncTask skip onPostExecute, so a cancelled task neither notifies the
     * listener nor reschedules its timer.
     */
    public void stopChannelPublishPoint() {
        mStreamUrlChangeListener = null;
        mChannelEPGs = null;
        mLastEPGStatus = null;

        if(mChannelDetailsTask != null) {
            mChannelDetailsTask.cancel(true);
            mChannelDetailsTask = null;
        }

        if(mChannelEPGsTask != null) {
            mChannelEPGsTask.cancel(true);
            mChannelEPGsTask = null;
        }

        mHandler.removeCallbacks(mRefreshEPGsRunnable);

        if(mCheckProgIdRunnable != null) {
            mHandler.removeCallbacks(mCheckProgIdRunnable);
        }
    }

    private void fetchEPGsDelayed() {
        // The default is 30 minutes; the epgInterval setting is in seconds, e.g. 600 gives 600000
        // ms.
        long delayMillis = 30 * 60 * 1000;
        if(mSetting != null) {
            delayMillis = mSetting.getIntParam("epgInterval", 30 * 60) * 1000;
        }

        // Removing first keeps at most one refresh pending, even if this is called again before
        // the refresh fires.
        mHandler.removeCallbacks(mRefreshEPGsRunnable);
        mHandler.postDelayed(mRefreshEPGsRunnable, delayMillis);
        NLSLog.d(TAG, "Fetch channel EPG feed after " + delayMillis);
    }

    private void checkProgIdDelayed() {
        if(mCheckProgIdRunnable != null) {
            mHandler.removeCallbacks(mCheckProgIdRunnable);
        }

        // timerInterval is in seconds with a default of 300, so 300 * 1000 gives a 5-minute check
        // period.
        long delayMillis = mSetting.getIntParam("timerInterval", 5 * 60) * 1000;
        // A new runnable is built on every call; the old one was removed above, so only the latest
        // is pending.
        mCheckProgIdRunnable = new Runnable() {
            @Override
            public void run() {
                new CheckProgIdTask().execute();
            }
        };
        mHandler.postDelayed(mCheckProgIdRunnable, delayMillis);
        NLSLog.d(TAG, "Check epg progId after " + delayMillis);
    }

    /**
     * Runs on a background thread and makes blocking network calls. It picks the EPG whose channel
     * id equals the publish point id, then that EPG's live item. Only when that item's program
     * details report a geo failure or a blackout does it switch to a video publish point for the
     * program; otherwise it falls through to the channel's live publish point.
     */
    private void checkEPGProgId(NLSPublishPointRequest rawPPTRequest) {
        if (mChannelEPGs != null) {
            String pptId = rawPPTRequest.getPublishPointId();

            ChannelEPG channelEPG = null;
            for (ChannelEPG epg : mChannelEPGs) {
                if (TextUtils.equals(pptId, epg.getChannelId())) {
                    channelEPG = epg;
                    break;
                }
            }

            if(channelEPG != null) {
                NLSLog.d(TAG, "Find the channel EPG " + channelEPG.getChannelId());

                ChannelEPGItem item = channelEPG.getLiveItem();
                if(item != null && item.hasProgId()) {
                    NLSLog.d(TAG, "The channel " + pptId + "has progId: " + item.getProgId());
                    NLSProgramDetailsRequest request = new NLSProgramDetailsRequest(item.getProgId());
                    NLSProgramDetailsResponse detailsResponse = mClient.getProgramDetail(request);

                    // A null details response returns without updating the status, so the last URL
                    // stays in place.
                    if(detailsResponse == null)  return;

                    if(detailsResponse.isFailedGeo() || detailsResponse.isBlackout()) {

                        NLSLog.d(TAG, "Replace Channel live by progId: " + item.getProgId());

                        if(mLastEPGStatus != null) {
                            NLSPublishPointRequest ppt = convertChannelToVod(rawPPTRequest, item.getProgId());

                            mLastEPGStatus.updateStatusAndExecutePPT(ppt, LastEPGStatus.STATUS_TYPE_PROGRAM, item.getProgId());
                        }

                        // Returning here skips the live fallback below.
                        return;
                    }
                }
            } else {
                NLSLog.d(TAG, "Can not find the channel EPG by id: " + pptId);
            }

        }

        // Reached when there is no EPG list, no matching channel, no live item or progId, or a
        // playable program, so the channel stream is used.
        if(mLastEPGStatus != null) {
            mLastEPGStatus.updateStatusAndExecutePPT(rawPPTRequest, LastEPGStatus.STATUS_TYPE_LIVE, null);
        }
    }

    /**
     * Builds a VIDEO publish point whose id is the progId and carries over the channel request's
     * token, nt, aprid, aptoken and apridrss values.
     */
    private NLSPublishPointRequest convertChannelToVod(NLSPublishPointRequest channelPPT, String progId) {
        NLSPublishPointRequest vodPPT = new NLSPublishPointRequest();
        vodPPT.setType(NLSPublishPointRequest.Type.VIDEO);
        vodPPT.setPublishPointId(progId);
        vodPPT.setToken(channelPPT.getToken());
        vodPPT.setNt(channelPPT.getNt());
        vodPPT.setAprid(channelPPT.getAprid());
        vodPPT.setAptoken(channelPPT.getAptoken());
        vodPPT.setApridrss(channelPPT.getApridrss());
        return vodPPT;
    }

    // 定时检查与上次状态是否有变
    // 若有变，根据状态, 请求 PPT
    private class LastEPGStatus {

        /**
         * INIT is only the starting value, and isChanged treats it as a change.
         */
        static final int STATUS_TYPE_INIT = -1;
        static final int STATUS_TYPE_LIVE = 0;
        static final int STATUS_TYPE_PROGRAM = 1;

        String progId;
        int type = STATUS_TYPE_INIT;
        /**
         * Starts true, so the first changeStreamUrl notifies the listener even when no publish
         * point was requested; in that case streamUrl is still null.
         */
        boolean changed = true;
        private String streamUrl;

        /**
         * Records the new state whether or not it changed, and requests a publish point only on a
         * change. For example, PROGRAM "a" followed by PROGRAM "a" sends nothing, while LIVE
         * followed by PROGRAM "a" fetches the video URL. A null response stores a null streamUrl.
         */
        public boolean updateStatusAndExecutePPT(NLSPublishPointRequest request, int type, String progId) {
            // calculate
            changed = isChanged(type, progId);
            this.type = type;
            this.progId = progId;

            // PPTRequest
            if(changed) {
                NLSLog.d(TAG, "The stream Url changed");

                NLSPublishPointResponse response = mClient.getPublishPoint(request);
                streamUrl = response != null ? response.getPath() : null;
            }
            return changed;
        }

        /**
         * Called from onPostExecute on the main thread; clearing the flag afterwards gives at most
         * one notification per change, and this happens even when no listener is set.
         */
        public void changeStreamUrl() {
            // change URL
            if(changed) {
                if(mStreamUrlChangeListener != null) {
                    NLSLog.d(TAG, "Call onStreamUrlChanged with " + streamUrl);
                    mStreamUrlChangeListener.onStreamUrlChanged(streamUrl);
                }
                changed = false;
            }
        }

        /**
         * Starting from INIT every state counts as a change. LIVE to LIVE is not a change, PROGRAM
         * to LIVE is, and PROGRAM to PROGRAM is one only when the progId differs. Any other
         * combination gives false.
         */
        private boolean isChanged(int type, String progId) {
            if(this.type == STATUS_TYPE_INIT) return true;
            if(this.type == STATUS_TYPE_LIVE) {
                return type != STATUS_TYPE_LIVE;
            }
            if(this.type == STATUS_TYPE_PROGRAM) {
                if(type == STATUS_TYPE_LIVE) return true;
                if(type == STATUS_TYPE_PROGRAM) return !TextUtils.equals(this.progId, progId);
            }

            return false;
        }
    }

    private class ChannelDetailsTask extends AsyncTask<Void, Void, Boolean> {

        private boolean fetchEPGs;

        public ChannelDetailsTask() {
            // Evaluated on the calling thread at construction, so an EPG list cached by an earlier
            // run is reused and no second refresh loop is started.
            this.fetchEPGs = mChannelEPGs == null || mChannelEPGs.size() == 0;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            if(fetchEPGs) {
                mChannelEPGs = ChannelEPGsParser.parse(mHttpHandler, mSetting);
            }

            try {
                NLSChannelDetailsRequest request = new NLSChannelDetailsRequest(mRawPPTRequest.getPublishPointId());
                NLSChannelDetailsResponse response = mClient.execute(request);

                // Only a channel that is neither geo-failed nor blacked out goes on to the progId
                // check; otherwise the task returns false.
                if(!response.isFailedGeo() && !response.isBlackout()) {

                    checkEPGProgId(mRawPPTRequest.copy());

                    return true;
                }

                NLSLog.d(TAG, "Channel Blackout");
            } catch (NLSException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On failure no timers are scheduled, but changeStreamUrl still runs; with a fresh
            // status its flag is still true, so the listener receives a null URL.
            if(success) {
                if(fetchEPGs) {
                    fetchEPGsDelayed();
                }

                checkProgIdDelayed();
            }

            if(mLastEPGStatus != null) {
                mLastEPGStatus.changeStreamUrl();
            }

            mChannelDetailsTask = null;
        }
    }

    private class ChannelEPGsTask extends AsyncTask<Void, Void, List<ChannelEPG>> {

        @Override
        protected List<ChannelEPG> doInBackground(Void... voids) {
            return  ChannelEPGsParser.parse(mHttpHandler, mSetting);
        }

        @Override
        protected void onPostExecute(List<ChannelEPG> list) {

            // A failed fetch keeps the previous list, and the refresh is rescheduled either way.
            if(list != null) {
                mChannelEPGs = list;
            }

            fetchEPGsDelayed();
        }
    }

    private class CheckProgIdTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Repeats the live-or-program decision on the background thread; onPostExecute then
            // delivers any change and schedules the next check, so the check repeats until stop
            // removes the pending runnable.
            checkEPGProgId(mRawPPTRequest.copy());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(mLastEPGStatus != null) {
                mLastEPGStatus.changeStreamUrl();
            }

            checkProgIdDelayed();
        }
    }
}
