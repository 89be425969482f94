/*
 * Drives repeated interval callbacks on a Handler from a schedule string of "start-end,duration"
 * or "start+,duration" ranges joined by "|". start() parses the schedule and returns the first
 * interval but schedules nothing. resume() posts a delayed message, and handleMessage() reports
 * the interval, adds it to the accumulated seconds and either re-posts it or moves on to the next
 * range. pause() keeps the unspent delay so the following resume() waits only the rest, and stop()
 * drops pending messages and the callback.
 */
package com.garlavo.android.tracking.core.assist;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

/**
 * The TrackingTimer is used to handle the interval tracking event.
 * It register a value interval timer, and trigger tracking when time is up.
 */
public class TrackingTimer extends Handler {

    public static interface TimerEventCallBack {
        void onInterval(int duration);
    }

    private static final int STATUS_RUNNING = 0x1;
    private static final int STATUS_STOP = 0x2;
    private static final int STATUS_PAUSE = 0x3;

    private static final int MSG_TIME = 0x1;

    private static class TrackingTime {

        private int duration;
        private int startTime;
        private int endTime;

        /**
         * Parses "1-10,5" into startTime 0, endTime 10 and duration 5, and "11+,30" into startTime
         * 10, endTime Integer.MAX_VALUE and duration 30; the start is lowered by one unless it is
         * already 0.
         */
        public TrackingTime(String timeString) {
            boolean plusFlag = timeString.contains("+");
            int timeEndIndex = timeString.indexOf(",");
            int timeStartIndex = timeString.indexOf(plusFlag ? "+" : "-");
            duration = Integer.valueOf(timeString.substring(timeEndIndex + 1).trim());
            startTime = Integer.valueOf(timeString.substring(0, timeStartIndex).trim());
            if (startTime > 0) {
                startTime--;
            }
            if (plusFlag) {
                endTime = Integer.MAX_VALUE;
            } else {
                endTime = Integer.valueOf(timeString.substring(timeStartIndex + 1, timeEndIndex).trim());
            }
        }

    }

    private static class TrackingTimes {

        private TrackingTime[] mTrackingTimes;

        private int mCurrentIndex = 0;

        /**
         * Null or empty times leaves mTrackingTimes null, so currentTime() and next() both return
         * null.
         */
        public TrackingTimes(String times) {
            if (!TextUtils.isEmpty(times)) {
                String[] array = times.split("\\|");
                mTrackingTimes = new TrackingTime[array.length];
                for (int i = 0; i < array.length; i++) {
                    mTrackingTimes[i] = new TrackingTime(array[i]);
                }
            }
        }

        public TrackingTime currentTime() {
            return mTrackingTimes == null || mCurrentIndex >= mTrackingTimes.length ? null : mTrackingTimes[mCurrentIndex];
        }

        public TrackingTime next() {
            mCurrentIndex++;
            return mTrackingTimes != null && mCurrentIndex < mTrackingTimes.length ?
                    mTrackingTimes[mCurrentIndex] : null;
        }
    }

    public static final String TIMER_MODE_REAL_WATCH = "REAL_WATCHED_TIME";

    private TimerEventCallBack mCallBack;

    /**
     * Seconds to wait before the next message; 0 means a full interval, otherwise it is the time
     * pause() left over.
     */
    private int mDelayTime;

    private TrackingTimes mTimes;

    private String mSettings;

    private int mStatus;

    /**
     * Uptime in milliseconds when the current wait began; pause() measures elapsed time from it.
     */
    private long mCurrentTimeStamp;

    private String TAG = "Common_Timer";

    private boolean mDefaultMode = true;

    /**
     * Total seconds reported so far, compared against the range bounds.
     */
    private int mDuration = 0;

    /**
     * Construct method, with callback and prefix tag.
     * @param callBack callback
     * @param tag prefix
     */
    public TrackingTimer(TimerEventCallBack callBack, String tag) {
        mCallBack = callBack;
        if (!TextUtils.isEmpty(tag)) {
            TAG = tag + "_Timer";
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (mStatus == STATUS_STOP) {
            return;
        }
        if (mCallBack != null) {
            mCallBack.onInterval(msg.arg1);
        }
        // Clearing the leftover delay makes the next resume() wait a full interval. With
        // "1-10,5|11+,30", two 5s ticks bring mDuration to 10, which reaches endTime 10. next()
        // then selects the second range, whose span 10..MAX holds 10, so ticks continue every 30s.
        // If the total falls outside the next range, nothing is re-posted.
        mDelayTime = 0;
        mDuration = mDuration + msg.arg1;
        if (mDuration >= mTimes.currentTime().endTime) {
            TrackingTime time = mTimes.next();
            if (time != null && (mDuration >= time.startTime && mDuration <= time.endTime)) {
                resume();
            }
        } else {
            resume();
        }
        TrackingTime current = mTimes.currentTime();
        if (current != null) {
            NLTrackerLog.d(TAG, "onInterval [next time=" + current.duration + "s]");
        }
    }

    public void resume() {
        if (mTimes == null || mTimes.currentTime() == null) {
            return;
        }
        // Removing any pending message first keeps only one tick queued.
        removeMessages(MSG_TIME);
        mStatus = STATUS_RUNNING;
        mCurrentTimeStamp = SystemClock.uptimeMillis();
        if (mDelayTime == 0) {
            mDelayTime = mTimes.currentTime().duration;
        }
        Message msg = obtainMessage(MSG_TIME);
        // arg1 carries the full interval even when the delay was shortened by a pause, so
        // onInterval reports whole intervals.
        msg.arg1 = mTimes.currentTime().duration;
        sendMessageDelayed(msg, mDelayTime * 1000);
    }

    /**
     * Start timer, with settings and timer mode.
     * @param settings the settings
     * @param mode the mode
     * @return the initial tracking delay time in seconds
     */
    public int start(String settings, String mode) {
        // Only parses the schedule; resume() must be called to start ticking.
        int delay = updateSettings(settings, mode);
        return delay;
    }

    public void pause() {
        // Pausing takes effect only in REAL_WATCHED_TIME mode; in any other mode the timer keeps
        // running.
        if ((mStatus != STATUS_RUNNING) || mDefaultMode) return;
        removeMessages(MSG_TIME);
        mStatus = STATUS_PAUSE;
        // Elapsed time is truncated to whole seconds, so a 5s delay paused after 2.7s leaves 3s.
        mDelayTime -= (SystemClock.uptimeMillis() - mCurrentTimeStamp)/1000;
        mCurrentTimeStamp = 0;
    }

    public void stop() {
        removeMessages(MSG_TIME);
        mStatus = STATUS_STOP;
        mDelayTime = 0;
        mCurrentTimeStamp = 0;
        // With the callback cleared, ticks after a later resume() still accumulate but report to
        // no one.
        mCallBack = null;
    }

    private int updateSettings(String settings, String mode) {
        // The same settings string keeps the current range and progress; only a changed string
        // restarts from the first range. Settings without a range return 0 and resume() then
        // does nothing.
        if (mSettings == null || !mSettings.equals(settings)) {
            mSettings = settings;
            mTimes = new TrackingTimes(mSettings);
            mDuration = 0;
        }
        mDefaultMode = !TextUtils.equals(mode, TIMER_MODE_REAL_WATCH);
        NLTrackerLog.d(TAG, "Settings|Mode: " + settings + "|" + mode);
        TrackingTime current = mTimes.currentTime();
        return current == null ? 0 : current.duration;
    }
}
