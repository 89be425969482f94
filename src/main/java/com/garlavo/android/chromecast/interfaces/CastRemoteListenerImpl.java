/*
 * A no-op adapter for RemoteMediaClient.Listener. NLQueueDataProvider, for one, overrides only the
 * status, queue and preload updates, and the other events stay silent.
 */
package com.garlavo.android.chromecast.interfaces;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Every callback is left empty, so a subclass overrides only the media events it needs.
 */
public class CastRemoteListenerImpl implements RemoteMediaClient.Listener {
    @Override
    public void onStatusUpdated() {
    }

    @Override
    public void onMetadataUpdated() {
    }

    @Override
    public void onQueueStatusUpdated() {
    }

    @Override
    public void onPreloadStatusUpdated() {
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }

    @Override
    public void onAdBreakStatusUpdated() {
    }
}
