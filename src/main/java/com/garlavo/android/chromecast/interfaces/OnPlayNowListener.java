/*
 * One callback, onPlay, whose boolean result goes back to its caller.
 */
package com.garlavo.android.chromecast.interfaces;

/**
 * Starts playback once the user has chosen to play now.
 */
public interface OnPlayNowListener {

    boolean onPlay();
}
