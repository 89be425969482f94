package com.garlavo.android.chromecast.ui.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.listener.OnCastCompletionListener;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerCenterView;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.ui.player.widget.ICastControl;
import com.garlavo.android.chromecast.utils.CastUtil;

/**
 * Cast control overlay. setup binds every descendant implementing ICastControl to one
 * UIMediaController, and setCurrentVideo passes the provider to the same views.
 */
public class CastVideoController extends FrameLayout {

    private View mLoadingView;

    private CastControllerConnectionView mConnectionView;

    /**
     * Whether casting a different video is reported as an error.
     */
    private boolean mStrictMode = true;

    /**
     * The current provider.
     */
    private NLCastProvider mCurrentProvider;

    /**
     * The m cast controller listener.
     */
    @Nullable
    private CastControllerListener mCastControllerListener;

    /**
     * The m cast controller view.
     */
    private CastControllerCenterView mCastControllerView;

    /**
     * The cast manager.
     */
    private NLCastManager mCastManager;

    /**
     * The m ui media controller.
     */
    private UIMediaController mUIMediaController;

    /**
     * The m position.
     */
    private long mPosition;

    /**
     * The position requested by the last openVideo call.
     */
    private long mStartPosition;

    /**
     * The media listener.
     */
    private final RemoteMediaClient.Listener mRemoteMediaClientListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            // Status 1 with idle reason 1, stream position 0 and a known duration counts as
            // finished playback. mPosition is set to the full duration so getCurrentPosition
            // reports the end, and the error checks below are skipped for this update.
            if (1 == mCastManager.getPlaybackStatus() && mCastManager.getIdleReason() == 1) {
                if (mCastManager.getRemoteMediaClient() != null && mCastManager.getRemoteMediaClient().getApproximateStreamPosition()
                        == 0 && mCastManager.getRemoteMediaClient().getStreamDuration() > 0) {
                    mPosition = mCastManager.getRemoteMediaClient().getStreamDuration();
                    onCompletion();
                    return;
                }

            }
            if (mCastControllerListener != null) {
                RemoteMediaClient remoteMediaClient = mCastManager.getRemoteMediaClient();
                boolean remoteAvailable = remoteMediaClient != null;
                // Runs on every status update, so the listener can get NO_CONNECTION repeatedly
                // while no media session exists.
                if (!remoteAvailable || !remoteMediaClient.hasMediaSession() || !mCastManager.isCastingVideo()) {
                    mCastControllerListener.onError(CastControllerListener.ErrorType.NO_CONNECTION);
                }

                // In strict mode, content on the receiver other than mCurrentProvider reports
                // DIFFERENT_VIDEO. This can come in the same update as NO_CONNECTION.
                if (mStrictMode && mCurrentProvider != null && !mCastManager.isCasting(mCurrentProvider.getContentId())) {
                    mCastControllerListener.onError(CastControllerListener.ErrorType.DIFFERENT_VIDEO);
                }
            }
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
    };

    /**
     * The connection changed listener.
     */
    private final OnCastConnectionChangeListener mConnectionChangedListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChange(boolean isConnected) {
            if (!isConnected) {
                hide();
            }
        }
    };

    /**
     * Play button listener.
     */
    private final OnPlayNowListener mPlayNowListener = new OnPlayNowListener() {

        @Override
        public boolean onPlay() {
            play(mCurrentProvider, mStartPosition);
            // Plays mCurrentProvider, which openVideo sets before showing the confirm view. This
            // path starts at the position requested by openVideo.
            return false;
        }
    };

    /**
     * The progress listener for current position.
     */
    private final RemoteMediaClient.ProgressListener mProgressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long progress, long total) {
            // Keeps only the position; total is ignored. The value is what getCurrentPosition
            // returns.
            mPosition = progress;
        }
    };

    /**
     * The on cast completion listener.
     */
    private OnCastCompletionListener mOnCastCompletionListener;

    /**
     * Instantiates a new cast video controller.
     *
     * @param context the context
     */
    public CastVideoController(Context context) {
        super(context);
    }

    /**
     * Instantiates a new cast video controller.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CastVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new cast video controller.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CastVideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Instantiates a new Cast video controller.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     * @param defResId the def res id
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastVideoController(Context context, AttributeSet attrs, int defStyle, int defResId) {
        super(context, attrs, defStyle, defResId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLoadingView = findViewById(R.id.cast_controller_loading_view);

        mConnectionView = (CastControllerConnectionView) findViewById(R.id.m_connection_panel);
    }

    /**
     * Sets current video.
     *
     * @param provider the provider
     */
    public void setCurrentVideo(NLCastProvider provider) {
        mCurrentProvider = provider;
        onPlayVideo(this, provider);
    }

    /**
     * Depth-first walk: the view itself first, then each child, with nested groups handled by
     * recursion. A null view or provider stops the walk.
     */
    private void onPlayVideo(View view, NLCastProvider provider) {
        if (null == view || null == provider) {
            return;
        }
        if (view instanceof ICastControl) {
            ((ICastControl) view).onPlayVideo(provider);
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    onPlayVideo(viewGroup.getChildAt(i), provider);
                }
            }
        }
    }

    /**
     * Bind cast controller.
     *
     * @param view               the view
     * @param uiMediaController the ui media controller
     */
    protected void bindCastController(View view, UIMediaController uiMediaController) {
        if (null == view || null == uiMediaController) {
            return;
        }
        if (view instanceof ICastControl) {
            ((ICastControl) view).onBindCastController(uiMediaController);
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    bindCastController(viewGroup.getChildAt(i), uiMediaController);
                }
            }
        }
    }

    /**
     * Gets current position.
     *
     * @return the current position
     */
    public long getCurrentPosition() {
        return mPosition;
    }

    /**
     * Is completed boolean.
     *
     * @return the boolean
     */
    public boolean isCompleted() {
        // Also true when setup has never stored a manager.
        return null == mCastManager || 1 == mCastManager.getPlaybackStatus() && mCastManager.getIdleReason() == 1;
    }

    /**
     * Sets on cast completion listener.
     *
     * @param onCastCompletionListener the on cast completion listener
     */
    public void setOnCastCompletionListener(OnCastCompletionListener onCastCompletionListener) {
        mOnCastCompletionListener = onCastCompletionListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes all listeners when the view leaves the window. setup must run again after it is
        // re-attached.
        dispose();
    }

    /**
     * Setup.
     *
     * @param activity the activity
     * @param manager  the manager
     */
    public void setup(Activity activity, NLCastManager manager) {
        // An unavailable manager returns before dispose, so any earlier setup stays in place.
        if (manager == null || !manager.isAvailable()) {
            return;
        }
        // Releases the previous UIMediaController and listeners so repeated setup calls do not
        // register twice.
        dispose();
        mCastManager = manager;
        mCastManager.addConnectionChangeListener(mConnectionChangedListener);
        mCastManager.addMediaRouterButton(getContext(), (ViewGroup) findViewById(R.id.cast_controller_cast_button_view));

        mUIMediaController = new UIMediaController(activity);
        bindCastController(this, mUIMediaController);
        mCastControllerView = (CastControllerCenterView) findViewById(R.id.cast_controller_center_view);
        mUIMediaController.setPostRemoteMediaClientListener(mRemoteMediaClientListener);
        // Initial visibility follows the connection state; later disconnects hide the view through
        // mConnectionChangedListener.
        if (null != mCastManager) {
            if (mCastManager.isConnected()) {
                show();
            } else {
                hide();
            }
        }
    }

    /**
     * Sets collapsed.
     *
     * @param collapsed the collapsed
     */
    public void setCollapsed(boolean collapsed) {
        if (mCastControllerView != null) {
            mCastControllerView.setCollapsed(collapsed);
        }
    }

    /**
     * Dispose.
     */
    public void dispose() {
        if (null != mUIMediaController) {
            // The listener is detached before dispose so no status callback reaches this view
            // afterwards.
            mUIMediaController.setPostRemoteMediaClientListener(null);
            mUIMediaController.dispose();
        }

        if (null != mCastManager) {
            // The progress listener is added only by play(), so removing it here is harmless if
            // play never ran. mCastManager itself is kept.
            mCastManager.removeProgressListener(mProgressListener);
            mCastManager.removeConnectionChangeListener(mConnectionChangedListener);
        }
    }

    /**
     * Open video.
     *
     * @param provider the provider
     */
    public void openVideo(NLCastProvider provider) {
        openVideo(provider, false);
    }

    /**
     * Open video.
     *
     * @param provider the provider
     * @param position the position
     */
    public void openVideo(NLCastProvider provider, long position) {
        openVideo(provider, false, position);
    }

    /**
     * Open video.
     *
     * @param provider    the media object
     * @param skipConfirm skip confirm view or not
     */
    public void openVideo(NLCastProvider provider, boolean skipConfirm) {
        openVideo(provider, skipConfirm, 0);
    }

    /**
     * Show confirm view boolean.
     *
     * @param provider            the provider
     * @param onPlayNowListener the play now listener
     * @return the boolean
     */
    public boolean showConfirmView(NLCastProvider provider, OnPlayNowListener onPlayNowListener) {
        // Unlike openVideo, this does not set mCurrentProvider. The given listener decides what
        // happens on play. Returns true only when the confirm view accepted the provider.
        if (mCastManager == null || !mCastManager.isConnected() || provider == null) {
            if (mCastControllerListener != null) {
                mCastControllerListener.onError(CastControllerListener.ErrorType.NO_CONNECTION);
            }
            return false;
        }

        show();
        if (mConnectionView != null) {
            boolean result = mConnectionView.cast(provider, false, onPlayNowListener);
            if (result) {
                hideLoading();
                return true;
            }
        }

        return false;
    }

    /**
     * Open video.
     *
     * @param provider    Media object
     * @param skipConfirm skip confirm view or not
     * @param position    Open video play position
     */
    public void openVideo(final NLCastProvider provider, boolean skipConfirm, final long position) {
        if (mCastManager == null || !mCastManager.isConnected() || provider == null) {
            if (mCastControllerListener != null) {
                mCastControllerListener.onError(CastControllerListener.ErrorType.NO_CONNECTION);
            }
            return;
        }

        // The current video is set first so the child controls and mPlayNowListener refer to this
        // provider.
        setCurrentVideo(provider);
        mStartPosition = position;
        show();

        // When the confirm view handles the provider, playback waits for the user and returns here
        // without calling play.
        if (!skipConfirm && mConnectionView != null) {
            boolean result = mConnectionView.cast(provider, skipConfirm, mPlayNowListener);
            if (result) {
                hideLoading();
                return;
            }
        }

        play(provider, position);

    }

    private void play(NLCastProvider provider, final long position) {
        if (mConnectionView != null) {
            mConnectionView.showConnectionView();
        }

        // If this content is already casting, it is not reloaded and position is not applied; only
        // progress tracking is added.
        if (!mCastManager.isCasting(provider.getContentId())) {
            mCastManager.playNow(provider, new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    // Seeks only after the load reports a result and only for position > 0; 0
                    // means start from the beginning.
                    if (null != mediaChannelResult && position > 0) {
                        mCastManager.seek(position, null);
                    }
                }
            });
        }

        //trace current position.
        mCastManager.addProgressListener(mProgressListener);
    }

    /**
     * Is strict mode boolean.
     *
     * @return the boolean
     */
    public boolean isStrictMode() {
        return mStrictMode;
    }

    /**
     * Sets strict mode.
     *
     * @param strictMode the strict mode
     */
    public void setStrictMode(boolean strictMode) {
        this.mStrictMode = strictMode;
    }

    /**
     * Gets cast controller listener.
     *
     * @return the cast controller listener
     */
    @Nullable
    public CastControllerListener getCastControllerListener() {
        return mCastControllerListener;
    }

    /**
     * Sets cast controller listener.
     *
     * @param castControllerListener the cast controller listener
     */
    public void setCastControllerListener(@Nullable CastControllerListener castControllerListener) {
        this.mCastControllerListener = castControllerListener;
    }

    /**
     * Show.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hide.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Show loading.
     */
    public void showLoading() {
        show();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hide loading.
     */
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }

    /**
     * On completion.
     */
    protected void onCompletion() {
        // Completion is forwarded only when the media on the receiver is the one this controller
        // was given.
        if (mCastManager == null || mCurrentProvider == null) {
            return;
        }

        //only called when current media is same as cast media
        if (CastUtil.equals(mCastManager.getCastProvider(), mCurrentProvider)) {
            if (mOnCastCompletionListener != null) {
                mOnCastCompletionListener.onCompletion();
            }
        }
    }
}
