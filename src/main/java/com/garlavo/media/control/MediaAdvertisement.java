/*
 * A player registers a callback, then reports its media passing through open, prepared and release
 * in that order, and pauses or resumes the ad as playback goes. getCount, getCurrentIndex and
 * getDuration(index) describe the list of ads and the one playing, with times in milliseconds;
 * unregisterCallback takes no argument.
 */
package com.garlavo.media.control;

/**
 * Ads that a player shows around its media: the player hands it the media's life cycle and
 * drives the ad, and the ad reports its start and stop back through the Callback.
 */
public interface MediaAdvertisement {

    interface Callback {
        void onAdvertisementPrepared(MediaAdvertisement advertisement);

        void onAdvertisementStart(MediaAdvertisement advertisement);

        /** The ad ended or failed: the media plays on. */
        void onAdvertisementStop(MediaAdvertisement advertisement);
    }

    void registerCallback(Callback callback);

    void unregisterCallback();

    void resumeAdvertisement();

    void pauseAdvertisement();

    /** Number of ads. */
    int getCount();

    int getCurrentIndex();

    /** Duration of the ad at the index. */
    long getDuration(int index);

    long getCurrentPosition();

    void onMediaOpen(MediaRequest request);

    /** The duration is -1 when the media's length is unknown. */
    void onMediaPrepared(MediaRequest request, long duration);

    void onMediaRelease();
}
