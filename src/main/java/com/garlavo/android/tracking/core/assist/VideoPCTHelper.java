package com.garlavo.android.tracking.core.assist;

import java.util.ArrayList;

/**
 * This helper is used to manage the tracking
 */
public class VideoPCTHelper {

    private int mSeekPercent;
    private long mSeekPosition;

    private int[] mTrackEvents;
    private ArrayList<Integer> mTrackedList;

    /**
     * Construct method, with track events.
     * @param settings String event list which separated with &#x27;,&#x27;,
     *                 the event&#x27;s type is percentage
     */
    public VideoPCTHelper(String settings) {
        // Settings are comma-separated integer percentages. Anything Integer.valueOf rejects,
        // including spaces, throws here.
        String[] array = settings == null ? new String[0] : settings.split(",");
        mTrackEvents = new int[array.length];
        mTrackedList = new ArrayList<>(array.length);
        for (int i=0; i<array.length; i++) {
            mTrackEvents[i] = Integer.valueOf(array[i]);
        }
    }

    /**
     * Reset the event collect.
     */
    public void reset() {
        mSeekPercent = 0;
        mSeekPosition = 0;
        mTrackedList.clear();
    }

    public void seek(long position) {
        mSeekPosition = position;
    }

    public void seekCompleted(long duration) {
        // Records where playback landed, as a percent, so milestones below it are never reported.
        // Seeking to 60% with events "25,50,75" leaves only 75.
        mSeekPercent = duration == 0 ? 0 : (int) (mSeekPosition * 100 / duration);
        mSeekPosition = 0;
    }

    /**
     * Update the event collect.
     * @param position the position
     * @param duration the duration
     * @return tracking value, -1 if no event happened.
     */
    public int update(long position, long duration) {
        int percent;
        // Reports nothing while a seek to a nonzero position is still pending.
        if (duration == 0 || mSeekPosition != 0) {
            return -1;
        }

        percent = (int) (position * 100 / duration);
        // Reports at most one milestone per call, in settings order. Jumping from 0 to 80% with
        // "25,50,75" returns 25, 50 and 75 on three successive calls.
        for (int value : mTrackEvents) {
            if (percent >= value && mSeekPercent <= value) {
                if (!hasTracked(value)) {
                    mTrackedList.add(value);
                    return value;
                }
            }
        }
        return -1;
    }

    private boolean hasTracked(int value) {
        for (Integer tracked : mTrackedList) {
            if (tracked == value) return true;
        }
        return false;
    }
}
