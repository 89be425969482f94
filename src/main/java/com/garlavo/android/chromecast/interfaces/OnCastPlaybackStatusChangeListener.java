/*
 * One callback that carries the receiver's new player state as an int.
 */
package com.garlavo.android.chromecast.interfaces;

/**
 * Told by NLCastManager when the receiver's player state changes.
 */
public interface OnCastPlaybackStatusChangeListener {

    void onPlaybackStatusChange(int status);
}
