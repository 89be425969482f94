/*
 * A single callback with no arguments; it reports only that completion happened.
 */
package com.garlavo.android.chromecast.ui.player.listener;

/**
 * Told by CastVideoController when its own video finishes on the receiver.
 */
public interface OnCastCompletionListener {

    void onCompletion();
}
