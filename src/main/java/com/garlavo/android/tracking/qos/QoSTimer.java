/*
 * Periodic timer on an Android Handler that calls EventsListener.onInterval with a running index
 * once per period. Start moves the state from pending to running, and pause moves it to paused
 * while keeping the remaining delay. Stop and release move it to stopped or pending, and calling
 * start while paused resumes with the saved delay. mNextTime holds the absolute uptime of the next
 * tick while running and the remaining delay while paused. A non-positive period turns every
 * public method into a no-op.
 */
package com.garlavo.android.tracking.qos;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

@SuppressWarnings({"WeakerAccess", "unused"})
class QoSTimer {

    private static final String TAG = "QoS_Timer";

    private static final int STATE_PENDING = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_STOP = 3;

    private static final int MSG_TIMER = 1;

    public interface EventsListener {

        void onInterval(int index);
    }

    private int mState = STATE_PENDING;
    private long mPeriod;

    private int mIndex = 0;

    private long mNextTime = -1;

    private final TimerHandler mTimerHandler;
    private final EventsListener mListener;

    public QoSTimer(EventsListener listener, long period) {
        mListener = listener;
        // The Handler is created without a Looper argument, so the constructing thread must have
        // one, and ticks are delivered on it.
        mTimerHandler = new TimerHandler();
        scheduleAtFixedRate(period);
    }

    public void initState() {
        mState = STATE_PENDING;
    }

    public void start() {
        start(mPeriod);
    }

    private void start(long nextTime) {
        if (!isEnabled()) {
            return;
        }
        if (mState == STATE_PENDING || mState == STATE_STOP) {
            mState = STATE_RUNNING;
            // The first tick fires one period after start, because start() passes mPeriod as the
            // delay.
            mNextTime = SystemClock.uptimeMillis() + mPeriod;
            mTimerHandler.start(nextTime);
            NLTrackerLog.v(TAG, "Timer be started! period: " + mPeriod + " ms");
        } else {
            resume();
        }
    }

    public void pause() {
        if (!isEnabled() || mNextTime <= 0) {
            return;
        }
        mState = STATE_PAUSE;
        // Turns the absolute tick time into the delay still left, and anything under one second
        // counts as zero so resume fires at once. Example: 400 ms left becomes 0, while 2500 ms
        // stays 2500.
        mNextTime = mNextTime - SystemClock.uptimeMillis();
        if (mNextTime < 0 || mNextTime < 1000) {
            mNextTime = 0;
        }
        mTimerHandler.stop();
        NLTrackerLog.v(TAG, "Timer pause.");
    }

    public void stop() {
        if (!isEnabled()) return;
        mState = STATE_STOP;
        mNextTime = -1;
        mTimerHandler.stop();
        NLTrackerLog.v(TAG, "Timer stop.");
    }

    public void release() {
        if (!isEnabled()) return;
        mState = STATE_PENDING;
        mNextTime = -1;
        mTimerHandler.stop();
        NLTrackerLog.v(TAG, "Timer destroy.");
    }

    public void scheduleAtFixedRate(long period) {
        if (period <= 0) {
            NLTrackerLog.e(TAG, "period time is less or equal 0!");
        }
        // Values up to 1000 are taken as seconds: 30 becomes 30000 ms and 1000 becomes 1000000 ms,
        // while 1500 stays 1500 ms. A non-positive period is only logged, after which isEnabled
        // disables every other method.
        mPeriod = period <= 1000 ? period * 1000 : period;
    }

    public boolean isRunning() {
        return isEnabled() && mState == STATE_RUNNING;
    }

    public boolean isPaused() {
        return isEnabled() && mState == STATE_PAUSE;
    }

    public boolean isInCallbackState() {
        return isEnabled() && mState != STATE_PENDING && mState != STATE_STOP;
    }

    private void resume() {
        // A stopped timer has mNextTime -1, so it cannot be resumed and needs start.
        if (!isEnabled() || mNextTime < 0 || mState == STATE_RUNNING) {
            return;
        }
        mState = STATE_RUNNING;
        mTimerHandler.start(mNextTime);
        NLTrackerLog.v(TAG, "Timer resume ,next timer will be " + mNextTime + " ms later.");
    }

    private boolean isEnabled() {
        return mPeriod > 0;
    }

    @SuppressLint("HandlerLeak")
    private class TimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The next tick is queued before the listener runs, and mNextTime is updated so a
            // later pause can compute the remaining delay.
            sendEmptyMessageDelayed(MSG_TIMER, mPeriod);
            mNextTime = SystemClock.uptimeMillis() + mPeriod;
            if (isInCallbackState()) {
                // The index grows by one for each delivered tick.
                mListener.onInterval(mIndex++);
            } else {
                NLTrackerLog.v(TAG, "Timer exit.");
            }
        }

        public void start(long nextTime) {
            clearMessage();
            sendEmptyMessageDelayed(MSG_TIMER, nextTime);
        }

        public void stop() {
            clearMessage();
        }

        private void clearMessage() {
            removeMessages(MSG_TIMER);
        }
    }
}
