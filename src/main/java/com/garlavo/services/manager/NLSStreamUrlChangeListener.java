/*
 * Single callback carrying the new stream URL of a channel.
 */
package com.garlavo.services.manager;

/**
 * Told on the main thread when a channel's stream switches; the URL is null when none was had.
 */
public interface NLSStreamUrlChangeListener {

    void onStreamUrlChanged(String streamUrl);
}
