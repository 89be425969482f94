/*
 * SeekState is immutable. CommonVideoController builds one every 500 ms and marks it unavailable
 * before preparation and for live streams; CommonPositionSeekBar disables itself unless the state
 * is available with a positive duration.
 */
package com.garlavo.media.control;

/**
 * What a video controller tells the widgets that follow its playback.
 */
public interface VideoController {

    /**
     * Where playback stands, in milliseconds; available once the media is prepared.
     */
    class SeekState {

        public final boolean available;

        public final long position;

        public final long duration;

        public SeekState(boolean available, long position, long duration) {
            this.available = available;
            this.position = position;
            this.duration = duration;
        }
    }
}
