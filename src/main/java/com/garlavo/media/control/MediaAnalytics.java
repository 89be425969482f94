/*
 * Fans analytics out to several back ends and gives a base tracker with timing helpers.
 * MergedMediaAnalytics asks each added analytics for a tracker and bundles the non-null ones into
 * one MergedMediaTracker, which repeats every event to each of them in add order. destroyTracker
 * walks the same pairs to hand each tracker back to the analytics that made it. SimpleMediaTracker
 * ignores events by default but runs a main-thread position timer and a buffering stopwatch, and
 * reports their results through overridable hooks.
 */
package com.garlavo.media.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Analytics that a player feeds: the player asks for one MediaTracker per opened media and calls
 * its track* methods as playback goes on, then hands it back to destroyTracker.
 */
public interface MediaAnalytics {

    MediaTracker createTracker(MediaControl mediaControl);

    void destroyTracker(MediaTracker tracker);

    /**
     * Player events, in the order the player raises them. Times are in milliseconds; fromUser
     * tells a user's action from the player's own.
     */
    interface MediaTracker {

        void trackOpen();

        void trackPreparing();

        void trackPrepared(long startupTime);

        void trackBufferStart();

        void trackBufferComplete(long initiatorId);

        void trackResume(boolean fromUser);

        void trackPause(boolean fromUser);

        void trackSeek(long position);

        void trackSeekCompleted();

        void trackBitrateChanged(int bitrate);

        void trackBitrateSwitched(DataType.IdBitrate idBitrate);

        void trackCodecInformationReady(Map<String, String> formatProps);

        void trackMedia(Bundle state);

        void trackWarning(String info);

        void trackError(boolean fromUser);

        void trackCompletion();

        void trackReset(boolean fromUser);

        void trackRelease(boolean fromUser);
    }

    /**
     * Hands every call on to each added analytics, in the order added. The tracker it creates
     * passes each event to the trackers of all of them.
     */
    class MergedMediaAnalytics implements MediaAnalytics {

        /**
         * Kept in add order, which is also the order in which every merged event reaches the
         * trackers.
         */
        private final List<MediaAnalytics> mAnalytics = new ArrayList<>();

        public void add(MediaAnalytics analytics) {
            // Null is ignored, but duplicates are kept, so adding one analytics twice gives it two
            // trackers and every event twice.
            if (analytics != null) {
                mAnalytics.add(analytics);
            }
        }

        @Override
        public MediaTracker createTracker(MediaControl mediaControl) {
            // A merged tracker is returned even when no analytics gives one; its events then go
            // nowhere.
            MergedMediaTracker merged = new MergedMediaTracker();
            for (MediaAnalytics analytics : mAnalytics) {
                MediaTracker tracker = analytics.createTracker(mediaControl);
                // A null tracker leaves that analytics out for this media, so its destroyTracker
                // is never called for it.
                if (tracker != null) {
                    // Owner and tracker are appended together, so index i of both lists always
                    // forms one pair.
                    merged.mOwners.add(analytics);
                    merged.mTrackers.add(tracker);
                }
            }
            return merged;
        }

        @Override
        public void destroyTracker(MediaTracker tracker) {
            // Only a tracker that this class created is handled; any other tracker is ignored.
            if (tracker instanceof MergedMediaTracker) {
                MergedMediaTracker merged = (MergedMediaTracker) tracker;
                for (int i = 0; i < merged.mTrackers.size(); i++) {
                    // Each tracker goes back to its own owner, in add order.
                    merged.mOwners.get(i).destroyTracker(merged.mTrackers.get(i));
                }
                // Clearing makes a second destroy do nothing and leaves this tracker forwarding
                // events to nobody.
                merged.mOwners.clear();
                merged.mTrackers.clear();
            }
        }
    }

    /**
     * Each method below loops over mTrackers in order and passes its arguments on unchanged; a
     * tracker that throws ends the loop, so the trackers after it miss that event.
     */
    class MergedMediaTracker implements MediaTracker {

        /**
         * Package-private and filled by MergedMediaAnalytics; mOwners.get(i) created
         * mTrackers.get(i), and the two lists change only together.
         */
        final List<MediaAnalytics> mOwners = new ArrayList<>();

        final List<MediaTracker> mTrackers = new ArrayList<>();

        @Override
        public void trackOpen() {
            for (MediaTracker t : mTrackers) t.trackOpen();
        }

        @Override
        public void trackPreparing() {
            for (MediaTracker t : mTrackers) t.trackPreparing();
        }

        @Override
        public void trackPrepared(long startupTime) {
            for (MediaTracker t : mTrackers) t.trackPrepared(startupTime);
        }

        @Override
        public void trackBufferStart() {
            for (MediaTracker t : mTrackers) t.trackBufferStart();
        }

        @Override
        public void trackBufferComplete(long initiatorId) {
            for (MediaTracker t : mTrackers) t.trackBufferComplete(initiatorId);
        }

        @Override
        public void trackResume(boolean fromUser) {
            for (MediaTracker t : mTrackers) t.trackResume(fromUser);
        }

        @Override
        public void trackPause(boolean fromUser) {
            for (MediaTracker t : mTrackers) t.trackPause(fromUser);
        }

        @Override
        public void trackSeek(long position) {
            for (MediaTracker t : mTrackers) t.trackSeek(position);
        }

        @Override
        public void trackSeekCompleted() {
            for (MediaTracker t : mTrackers) t.trackSeekCompleted();
        }

        @Override
        public void trackBitrateChanged(int bitrate) {
            for (MediaTracker t : mTrackers) t.trackBitrateChanged(bitrate);
        }

        @Override
        public void trackBitrateSwitched(DataType.IdBitrate idBitrate) {
            for (MediaTracker t : mTrackers) t.trackBitrateSwitched(idBitrate);
        }

        @Override
        public void trackCodecInformationReady(Map<String, String> formatProps) {
            for (MediaTracker t : mTrackers) t.trackCodecInformationReady(formatProps);
        }

        @Override
        public void trackMedia(Bundle state) {
            for (MediaTracker t : mTrackers) t.trackMedia(state);
        }

        @Override
        public void trackWarning(String info) {
            for (MediaTracker t : mTrackers) t.trackWarning(info);
        }

        @Override
        public void trackError(boolean fromUser) {
            for (MediaTracker t : mTrackers) t.trackError(fromUser);
        }

        @Override
        public void trackCompletion() {
            for (MediaTracker t : mTrackers) t.trackCompletion();
        }

        @Override
        public void trackReset(boolean fromUser) {
            for (MediaTracker t : mTrackers) t.trackReset(fromUser);
        }

        @Override
        public void trackRelease(boolean fromUser) {
            for (MediaTracker t : mTrackers) t.trackRelease(fromUser);
        }
    }

    /**
     * A tracker that ignores every event. Between startUpdatePosition and stopUpdatePosition it
     * reports the playing position once a second through trackPositionUpdate, and it measures
     * each buffering from trackBufferStart to trackBufferComplete for trackOnBufferTime.
     */
    class SimpleMediaTracker implements MediaTracker {

        /**
         * One second between position reports, in milliseconds.
         */
        private static final long POSITION_INTERVAL = 1000;

        /**
         * Read by the position loop; it is protected, so subclasses can query the player too.
         */
        protected final MediaControl mPlayer;

        /**
         * Bound to the main looper, so the position runnable runs on the UI thread whichever
         * thread starts it.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        private final Runnable mPositionUpdate = new Runnable() {
            @Override
            public void run() {
                // Reports only while the player is playing but always reposts, so during a pause
                // the loop keeps running with no reports until stopUpdatePosition.
                if (mPlayer.isPlaying()) {
                    trackPositionUpdate(mPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, POSITION_INTERVAL);
            }
        };

        /**
         * Uptime in ms when buffering began; 0 means no buffering is being timed.
         */
        private long mBufferStart;

        public SimpleMediaTracker(MediaControl mediaControl) {
            mPlayer = mediaControl;
        }

        public void startUpdatePosition() {
            // Removing first keeps a single loop when start is called repeatedly; the first report
            // comes one interval later, not at once.
            mHandler.removeCallbacks(mPositionUpdate);
            mHandler.postDelayed(mPositionUpdate, POSITION_INTERVAL);
        }

        public void stopUpdatePosition() {
            // Removing the pending run ends the loop, because the runnable reposts only from
            // within run.
            mHandler.removeCallbacks(mPositionUpdate);
        }

        /**
         * Hook, empty here: receives the position in ms once per interval while playing.
         */
        protected void trackPositionUpdate(long position) {
        }

        /**
         * Hook, empty here: receives each measured buffering time in ms.
         */
        public void trackOnBufferTime(long bufferTime) {
        }

        @Override
        public void trackOpen() {
        }

        @Override
        public void trackPreparing() {
        }

        @Override
        public void trackPrepared(long startupTime) {
        }

        @Override
        public void trackBufferStart() {
            // uptimeMillis does not count deep sleep. A second start before a complete overwrites
            // the first, so only the latest stretch is measured.
            mBufferStart = SystemClock.uptimeMillis();
        }

        @Override
        public void trackBufferComplete(long initiatorId) {
            // A complete with no start is ignored. Example: start at uptime 5000 and complete at
            // 6250 give trackOnBufferTime(1250), and the reset to 0 makes a repeated complete do
            // nothing.
            if (mBufferStart > 0) {
                trackOnBufferTime(SystemClock.uptimeMillis() - mBufferStart);
                mBufferStart = 0;
            }
        }

        @Override
        public void trackResume(boolean fromUser) {
        }

        @Override
        public void trackPause(boolean fromUser) {
        }

        @Override
        public void trackSeek(long position) {
        }

        @Override
        public void trackSeekCompleted() {
        }

        @Override
        public void trackBitrateChanged(int bitrate) {
        }

        @Override
        public void trackBitrateSwitched(DataType.IdBitrate idBitrate) {
        }

        @Override
        public void trackCodecInformationReady(Map<String, String> formatProps) {
        }

        @Override
        public void trackMedia(Bundle state) {
        }

        @Override
        public void trackWarning(String info) {
        }

        @Override
        public void trackError(boolean fromUser) {
        }

        @Override
        public void trackCompletion() {
        }

        @Override
        public void trackReset(boolean fromUser) {
        }

        @Override
        public void trackRelease(boolean fromUser) {
        }
    }
}
