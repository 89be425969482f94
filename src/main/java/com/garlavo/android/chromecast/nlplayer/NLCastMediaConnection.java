/*
 * Tracks the Cast manager's current session and RemoteMediaClient and hands out NLCastControl
 * instances for media requests. The constructor adopts an already-connected session and registers
 * a listener that re-reads both objects on every connection change. The connection is enabled
 * exactly when a client is present, and destroy() unregisters the listener.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;

public class NLCastMediaConnection extends MediaConnection.AbstractMediaConnection {

    private final NLCastManager mCastManager;

    private CastSession mCastSession;

    private RemoteMediaClient mRemoteMediaClient;

    private final Context mContext;

    private final OnCastConnectionChangeListener mConnectionChangedListener = new OnCastConnectionChangeListener() {

        @Override
        public void onConnectionChange(boolean isCastSessionConnected) {
            // The boolean is not used; the session and client are always re-read from the manager.
            setConnection(mCastManager.getCastSession(), mCastManager.getRemoteMediaClient());
        }
    };

    public NLCastMediaConnection(Context context) {
        mContext = context;
        mCastManager = NLCast.getManager();

        if (mCastManager.isConnected()) {
            setConnection(mCastManager.getCastSession(), mCastManager.getRemoteMediaClient());
        }

        mCastManager.addConnectionChangeListener(mConnectionChangedListener);
    }

    /**
     * Does nothing when both arguments match the stored ones. Otherwise it ends with the fields
     * equal to the arguments and enables the connection only for a non-null client.
     */
    public void setConnection(CastSession castSession, RemoteMediaClient client) {
        if (mCastSession != castSession || mRemoteMediaClient != client) {
            if (mCastSession != null && mRemoteMediaClient != null) {
                mRemoteMediaClient = null;
            }

            if (client != null) {
                mRemoteMediaClient = client;
            }

            mCastSession = castSession;
            mRemoteMediaClient = client;

            setEnabled(mRemoteMediaClient != null);
        }
    }

    /**
     * Each call creates a new control bound to the given provider.
     */
    public NLCastControl getRemoteControl(NLCastProvider provider) {
        return new NLCastControl(mContext, this, provider);
    }

    @Override
    public NLCastControl getRemoteControl(MediaControl control, MediaRequest request) {
        // The provider comes from the request parameter stored under NLCastProvider.KEY.
        return getRemoteControl((NLCastProvider) request.getParam(NLCastProvider.KEY));
    }

    /**
     * Stops connection updates; the stored session and client are kept.
     */
    public void destroy() {
        if (mCastManager != null) {
            mCastManager.removeConnectionChangeListener(mConnectionChangedListener);
        }
    }
}
