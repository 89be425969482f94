/*
 * Base frame layout for cast control widgets, tying a view to the shared cast manager from NLCast.
 * While attached to a window it is registered as a connection listener and, when a remote media
 * client exists, as a media and progress listener. Connection changes re-register the media
 * listeners and show or hide the whole view. The remote-media callbacks are empty hooks for
 * subclasses. onPlayVideo records the provider, so isCastingCurrentVideo can compare its content
 * id with what the manager is casting.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;

public abstract class CastControllerBaseView extends FrameLayout implements RemoteMediaClient.Listener, RemoteMediaClient.ProgressListener, OnCastConnectionChangeListener, ICastControl {

    /**
     * Set by onPlayVideo and null until then, which keeps isCastingCurrentVideo false.
     */
    private NLCastProvider mCastProvider;

    public CastControllerBaseView(Context context) {
        super(context);
    }

    public CastControllerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NLCast.getManager().addConnectionChangeListener(this);
        addRemoteMediaListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getCastManager().removeConnectionChangeListener(this);
        removeRemoteMediaListener();
    }

    private void addRemoteMediaListener() {
        RemoteMediaClient remoteMediaClient = getCastManager() == null ? null : getCastManager().getRemoteMediaClient();
        if (remoteMediaClient != null) {
            // Removing before adding keeps repeated calls, from attach and from connection
            // changes, from registering this view twice.
            remoteMediaClient.removeListener(this);
            remoteMediaClient.addListener(this);
            remoteMediaClient.removeProgressListener(this);
            // Progress callbacks are requested every 1000 ms.
            remoteMediaClient.addProgressListener(this, 1000L);
        }
    }

    private void removeRemoteMediaListener() {
        RemoteMediaClient remoteMediaClient = getCastManager() == null ? null : getCastManager().getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient.removeProgressListener(this);
        }
    }

    @Override
    public void onBindCastController(UIMediaController castController) {

    }

    public NLCastManager getCastManager() {
        return NLCast.getManager();
    }

    @Override
    public void onConnectionChange(boolean connected) {
        if (connected) {
            // On connect the remote media client may be a new one, so listeners are attached to it
            // and the view is shown; on disconnect they are removed and the view is hidden.
            addRemoteMediaListener();
            showView(this);
        } else {
            removeRemoteMediaListener();
            hideView(this);
        }
    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {

    }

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

    @Override
    public void onPlayVideo(NLCastProvider provider) {
        mCastProvider = provider;
    }

    protected boolean isCastingCurrentVideo() {

        // False when no provider has been recorded, or when the manager is not casting that
        // provider's content id.
        return getCastManager() != null && mCastProvider != null && getCastManager().isCasting(mCastProvider.getContentId());
    }

    protected void showView(@IdRes int viewId) {
        showView(findViewById(viewId));
    }

    protected void showView(View view) {
        if (view != null) {
            // Visibility is set only when it differs, which avoids a redundant setVisibility call.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideView(@IdRes int viewId) {
        // The lookup searches only this layout, so an unknown id yields null and the call does
        // nothing.
        hideView(findViewById(viewId));
    }

    protected void hideView(View view) {
        if (view != null) {
            if (View.GONE != view.getVisibility()) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
