/*
 * NLQueueDataProvider uses it to attach to, or let go of, the receiver's media client.
 */
package com.garlavo.android.chromecast.interfaces;

/**
 * Told by NLCastManager when a cast session connects or disconnects.
 */
public interface OnCastConnectionChangeListener {

    void onConnectionChange(boolean isConnected);
}
