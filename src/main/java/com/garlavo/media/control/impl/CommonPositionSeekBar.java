/*
 * A plain SeekBar driven in milliseconds: its max is the duration and its progress the position,
 * both fed by CommonVideoController every 500 ms.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.garlavo.media.control.VideoController;

/**
 * Seek bar of a CommonVideoController: shows the playback position against the duration, and is
 * disabled until the media is prepared. The controller seeks when the user lets go of it.
 */
public class CommonPositionSeekBar extends SeekBar {

    public CommonPositionSeekBar(Context context) {
        super(context);
    }

    public CommonPositionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPositionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onStateChanged(VideoController.SeekState state) {
        // A null state, an unprepared player, a live stream or a duration of 0 or less disables
        // the bar; max and progress then keep their last values.
        boolean available = state != null && state.available && state.duration > 0;
        setEnabled(available);
        if (available) {
            // Example: duration 90000 and position 30000 set max 90000 and progress 30000, which
            // puts the thumb at one third.
            setMax((int) state.duration);
            // While the user drags, the thumb stays where the finger is.
            if (!isPressed()) {
                setProgress((int) state.position);
            }
        }
    }
}
