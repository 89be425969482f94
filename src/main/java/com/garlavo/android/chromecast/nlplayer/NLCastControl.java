/*
 * Drives a Cast receiver through the MediaConnection remote-control contract. prepareAsync
 * registers a status listener and requests status, and onStatusLoaded then either loads the
 * provider's media (as a single load or through the receiver queue) or joins what is already
 * playing. A successful load leads to onPrepared, after which receiver status updates go through
 * onStatusUpdated to detect completion, cancellation, errors and a provider change. Transport
 * calls look up the current RemoteMediaClient from the manager on every call, and mFlags decide
 * whether failed commands are reported. release() drops the listener, pending checks and the
 * manager reference, so later client lookups return null.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.CastRemoteListenerImpl;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.garlavo.android.chromecast.utils.CastLogger;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.media.control.MediaConnection;

public class NLCastControl extends MediaConnection.AbstractRemoteControl {

    /**
     * Same text as the message onStatusUpdated reports when the manager's current provider no
     * longer matches this control's provider.
     */
    public static final String ERROR_VIDEO_INTERRUPTED = "ERROR_VIDEO_INTERRUPTED";

    /**
     * Bit 0: stop() sends a stop command to the receiver only when this is set; otherwise stop()
     * only cancels the pending prepared poll.
     */
    public static final int FLAG_STOP_MEDIA_ENABLED = 1;

    /**
     * Bit 1: when set, failed results from start, pause, stop and seek are passed to onError;
     * without it those failures are not reported.
     */
    public static final int FLAG_HANDLE_PLAYBACK_ERROR = 1 << 1;

    private static final CastLogger LOGGER = CastLogger.create(NLCastControl.class);

    /**
     * The what code of queued async errors; onError removes any still-queued ones, so delivering
     * one error drops the others waiting in the queue.
     */
    private static final int MESSAGE_ERROR = 1;

    /**
     * canPreSeek returns this value; while it is false and canPreSeek is not overridden, seekTo
     * never stores mSeekPosition, so play loads from position 0.
     */
    public static final boolean S_CAN_PRE_SEEK = false;

    /**
     * Preparation goes IDLE, then LOADED once onStatusLoaded runs, then SUCCESS in onPrepared; the
     * status listener routes updates by this value.
     */
    private static final int PREPARE_STATE_IDLE = 0;

    private static final int PREPARE_STATE_LOADED = 1;

    private static final int PREPARE_STATE_SUCCESS = 3;

    private final NLCastProvider mProvider;

    /**
     * Taken from the receiver's MediaInfo in onPrepared; isLive treats the value 2 as live.
     */
    private int mStreamType = 0;

    /**
     * Updated only by onMetadataUpdated, and only with positive sizes.
     */
    private int mLastVideoWidth;

    private int mLastVideoHeight;

    /**
     * Start position passed to the load in play; set only by seekTo's pre-seek branch.
     */
    private long mSeekPosition;

    private final Context mContext;

    /**
     * Cached so onBufferingStatusChanged fires only when the value flips.
     */
    private boolean mIsBuffering;

    private int mPrepareState;

    /**
     * Set by prepareAsync; seekTo stores the position for later only before this is set.
     */
    private boolean mPrepareAsynced;

    private int mFlags;

    /**
     * Created on the first onErrorAsync call and bound to that thread's looper.
     */
    private Handler mErrorHandler;

    /**
     * Created by checkPrepared to poll for playback; stop, release and onError cancel the poll and
     * null this.
     */
    private Handler mPreparedStatusHandler;

    /**
     * Last player state forwarded to super.onStatusUpdated, so the same state is not reported
     * twice.
     */
    private int mLastPlayerState = 0;

    /**
     * Starts at -1 so that the first state read in onStatusUpdated always counts as a change.
     */
    private int mLastPlaybackStatus = -1;

    private Handler mRequestStatusHandler;

    private Runnable mRequestStatusCallback;

    private final boolean isEnableCloseCaption;

    private NLCastManager mCastManager;

    private final boolean isSupportQueue;

    /**
     * Polls for playback after a queue jump: requests fresh status, then calls onPrepared if the
     * receiver is playing, or schedules itself again one second later through checkPrepared. It
     * keeps looping until playback starts or stop, release or onError removes it.
     */
    private final Runnable mPreparedChecker = new Runnable() {
        @Override
        public void run() {
            final RemoteMediaClient client = getRemoteMediaClient();
            if (client == null) {
                return;
            }
            client.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult b_2) {
                    // The result status is not checked; the decision rests only on the player
                    // state read afterwards.
                    if (isPlaying()) {
                        onPrepared();
                    } else {
                        checkPrepared();
                    }
                }
            });
        }
    };

    /**
     * Receives receiver status pushes for the whole session, first updating the buffering flag and
     * then routing by preparation state.
     */
    private final CastRemoteListenerImpl mRemoteMediaClientCallback = new CastRemoteListenerImpl() {
        @Override
        public void onStatusUpdated() {
            // player state 4 is buffering
            final boolean isBuffering = 4 == getPlayerState();
            setBuffering(isBuffering);
            // In LOADED state a load request is still pending, so updates are ignored until its
            // result calls onPrepared.
            switch (mPrepareState) {
                case PREPARE_STATE_IDLE:
                    // An update arriving before the requestStatus result can start loading;
                    // onStatusLoaded moves the state to LOADED, so the later result skips it.
                    onStatusLoaded();
                    break;
                case PREPARE_STATE_SUCCESS:
                    // Qualified because the listener class has its own onStatusUpdated; this
                    // reaches the control's deduplicating handler.
                    NLCastControl.this.onStatusUpdated();
                    break;
            }
        }

        @Override
        public void onMetadataUpdated() {
            NLCastControl.this.onMetadataUpdated();
        }
    };

    /**
     * Playlist and caption settings are read once here, so later configuration changes do not
     * affect this control.
     */
    public NLCastControl(Context context, NLCastMediaConnection connection, NLCastProvider provider) {
        mContext = context;
        mCastManager = NLCast.getManager();
        isSupportQueue = mCastManager.isEnablePlaylist();
        isEnableCloseCaption = mCastManager.getCastConfiguration().isEnableCaptionsPreference();
        mProvider = provider;
    }

    /**
     * Returns null once release() has cleared mCastManager.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        return mCastManager == null ? null : mCastManager.getRemoteMediaClient();
    }

    /**
     * Replaces every flag. For example, setFlags(FLAG_STOP_MEDIA_ENABLED |
     * FLAG_HANDLE_PLAYBACK_ERROR) gives 3.
     */
    public NLCastControl setFlags(int flags) {
        mFlags = flags;
        return this;
    }

    public NLCastControl addFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    /**
     * Clears only the given bits: from 3, clearFlags(FLAG_STOP_MEDIA_ENABLED) leaves 2.
     */
    public NLCastControl clearFlags(int flags) {
        mFlags &= ~flags;
        return this;
    }

    public int getFlags() {
        return mFlags;
    }

    @Override
    public boolean canPreSeek() {
        return S_CAN_PRE_SEEK;
    }

    @Override
    public int getExtraFeatures() {
        return 0;
    }

    @Override
    public void setVolume(float left, float right) {
        // NO-OP.
    }

    /**
     * Loading starts from whichever comes first: the requestStatus result or a listener status
     * update while the state is IDLE.
     */
    @Override
    public void prepareAsync() {
        LOGGER.info("prepareAsync");
        mPrepareAsynced = true;
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            onErrorAsync(4, 2, "no current media session");
            return;
        }
        // Reset to IDLE so that either path triggers loading again on a repeated prepareAsync.
        mPrepareState = PREPARE_STATE_IDLE;
        // Removing before adding keeps repeated prepareAsync calls from stacking listener
        // registrations.
        client.removeListener(mRemoteMediaClientCallback);
        client.addListener(mRemoteMediaClientCallback);
        try {
            client.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                    if (b_2.getStatus().isSuccess()) {
                        if (mPrepareState == PREPARE_STATE_IDLE) {
                            onStatusLoaded();
                        }
                    } else {
                        // A failed status request is not retried; after 3.5 seconds loading
                        // proceeds anyway, unless a status update has already moved the state past
                        // IDLE.
                        if (mRequestStatusHandler == null) {
                            mRequestStatusHandler = new Handler();
                        }

                        if (mRequestStatusCallback == null) {
                            mRequestStatusCallback = new Runnable() {
                                @Override
                                public void run() {
                                    if (mPrepareState == PREPARE_STATE_IDLE) {
                                        onStatusLoaded();
                                    }
                                }
                            };
                        }
                        mRequestStatusHandler.postDelayed(mRequestStatusCallback, 3500L);
                    }
                    // Runs on both success and failure, after the load decision or the scheduling
                    // of the fallback.
                    onClosedCaptionDetected(isEnableCloseCaption);
                }
            });
        } catch (Exception e) {
            // If requestStatus throws, only a later listener status update can start loading.
            LOGGER.warn("Failed to call requestStatus()", e);
        }
    }

    @Override
    public void start() {
        LOGGER.info("start");
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            onErrorAsync(4, 1, "no current media session");
            return;
        }
        try {
            // Without the error flag, failures are ignored, and a status refresh happens only when
            // client.hasMediaSession() holds.
            if ((mFlags & FLAG_HANDLE_PLAYBACK_ERROR) != 0) {
                client.play().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                        if (!b_2.getStatus().isSuccess()) {
                            onChannelResultError(4, 1, b_2);
                        }
                    }
                });
            } else if (client.hasMediaSession()) {
                client.play().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                        // Refreshes state after the command even if it failed, because
                        // onStatusUpdated reads whatever the receiver now reports.
                        onStatusUpdated();
                    }
                });
            }
        } catch (Exception e) {
            LOGGER.info("Failed to call play()", e);
        }
    }

    @Override
    public void pause() {
        LOGGER.info("pause");
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            onErrorAsync(4, 1, "no current media session");
            return;
        }

        try {
            if ((mFlags & FLAG_HANDLE_PLAYBACK_ERROR) != 0) {
                client.pause().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                        if (!b_2.getStatus().isSuccess()) {
                            onChannelResultError(4, 1, b_2);
                        }
                    }
                });
            } else if (client.hasMediaSession()) {
                client.pause().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                        onStatusUpdated();
                    }
                });
            }
        } catch (Exception e) {
            LOGGER.info("Failed to call pause()", e);
        }
    }

    @Override
    public void stop() {
        LOGGER.info("stop");
        // The prepared poll is cancelled even when the stop flag is clear, so a stopped control
        // never reports onPrepared from the poll.
        if (mPreparedStatusHandler != null) {
            mPreparedStatusHandler.removeCallbacks(mPreparedChecker);
            mPreparedStatusHandler = null;
        }

        if ((mFlags & FLAG_STOP_MEDIA_ENABLED) != 0) {
            final RemoteMediaClient client = getRemoteMediaClient();
            if (client == null) {
                onErrorAsync(4, 1, "no current media session");
                return;
            }
            try {
                if ((mFlags & FLAG_HANDLE_PLAYBACK_ERROR) != 0) {
                    client.stop().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                            if (!b_2.getStatus().isSuccess()) {
                                onChannelResultError(4, 1, b_2);
                            }
                        }
                    });
                } else {
                    // Unlike start and pause, this path sends the command without checking
                    // hasMediaSession, and its result is not read.
                    client.stop();
                }
            } catch (Exception e) {
                LOGGER.info("Failed to call stop()", e);
            }
        }
    }

    /**
     * After this, getRemoteMediaClient returns null: transport calls report "no current media
     * session" and getCurrentPosition returns 0.
     */
    @Override
    public void release() {
        LOGGER.info("release");
        if (mPreparedStatusHandler != null) {
            mPreparedStatusHandler.removeCallbacks(mPreparedChecker);
            mPreparedStatusHandler = null;
        }

        if (mRequestStatusHandler != null) {
            mRequestStatusHandler.removeCallbacks(mRequestStatusCallback);
        }

        final RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            client.removeListener(mRemoteMediaClientCallback);
        }
        mCastManager = null;
    }

    @Override
    public void seekTo(long millis) {
        LOGGER.info("seekTo [position:{}]", millis);
        // Before prepareAsync, a pre-seek only stores the position for the later load and sends
        // nothing.
        if (canPreSeek() && !mPrepareAsynced) {
            mSeekPosition = millis;
            return;
        }

        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            onErrorAsync(4, 3, "no current media session");
            return;
        }

        try {
            client.seek(millis).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                    // Without the error flag, onSeekCompleted fires even when the seek failed.
                    if ((mFlags & FLAG_HANDLE_PLAYBACK_ERROR) == 0 || b_2.getStatus().isSuccess()) {
                        onSeekCompleted();
                    } else {
                        onChannelResultError(4, 3, b_2);
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.info("Failed to call seek()", e);
        }
    }

    @Override
    public boolean isLive() {
        return mStreamType == 2;
    }

    @Override
    public boolean isPlaying() {
        return 2 == getPlayerState();
    }

    @Override
    public boolean isPaused() {
        return 3 == getPlayerState();
    }

    @Override
    public boolean isStopped() {
        // getPlayerState returns 0 when there is no client or status, so isStopped is true in that
        // case too.
        final int state = getPlayerState();
        return 0 == state || 1 == state;
    }

    @Override
    public int getVideoWidth() {
        return mLastVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mLastVideoHeight;
    }

    @Override
    public long getDuration() {
        final RemoteMediaClient client = getRemoteMediaClient();
        // Returns 0 without a client, including after release().
        return client != null ? client.getStreamDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            return client.getApproximateStreamPosition();
        }

        // Without a client, falls back to the manager's last valid position, or 0 after release().
        return mCastManager == null ? 0 : mCastManager.getLastValidPosition();
    }

    /**
     * Decides whether to load the provider's media or to treat the receiver's current playback as
     * ours.
     */
    protected void onStatusLoaded() {
        LOGGER.info("onStatusLoaded");
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            onError(4, 2, "no current media session");
            return;
        }
        // Set before loading so that listener updates are ignored until the load result calls
        // onPrepared.
        mPrepareState = PREPARE_STATE_LOADED;
        // load our media when the receiver is idle, or when it is playing something else
        final boolean replaceMedia = isStopped()
                ? mProvider != null
                : (mProvider != null
                           && mProvider.getMediaInfo() != null
                           && client.getMediaInfo() != null
                           && !(CastUtil.equals(mCastManager.getCastProvider(), mProvider)));

        // When the receiver is stopped, any non-null provider is loaded. When it is active, the
        // provider is loaded only if both media infos exist and the manager's provider differs
        // from ours. For example, a receiver paused on another title loads ours, while one playing
        // our provider goes straight to onPrepared.
        if (replaceMedia) {
            final MediaInfo mediaInfo = mProvider.getMediaInfo();
            try {
                if (isSupportQueue) {
                    queuePlay(mediaInfo);
                } else {
                    play(mediaInfo);
                }
            } catch (Exception e) {
                // On an exception the state stays LOADED and no error callback is raised here.
                LOGGER.warn("Calling 'load' failed.");
            }
        } else {
            onPrepared();
        }
    }

    /**
     * Loads with autoplay on, starting at mSeekPosition, and reports prepared once the load
     * succeeds.
     */
    private void play(MediaInfo mediaInfo) {
        LOGGER.info("play [mediaInfo:{}]", mediaInfo == null ? null : mediaInfo.getContentId());
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null || mediaInfo == null) {
            onError(4, 2, "no current media session");
            return;
        }
        client.load(mediaInfo, true, mSeekPosition).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                if (!b_2.getStatus().isSuccess()) {
                    onChannelResultError(4, 2, b_2);
                } else {
                    onPrepared();
                }
            }
        });
    }

    /**
     * Adds the media to the receiver queue. It rebuilds and reloads a detached non-empty queue,
     * loads a single item into an empty queue, or inserts the item before the current one and
     * steps back to it.
     */
    private void queuePlay(MediaInfo mediaInfo) {
        LOGGER.info("queuePlay [mediaInfo:{}]", mediaInfo == null ? null : mediaInfo.getContentId());
        final RemoteMediaClient client = getRemoteMediaClient();
        final NLQueueDataProvider queueInstance = NLQueueDataProvider.getInstance(mContext);
        if (client == null || queueInstance == null) {
            onError(4, 2, "no current media session");
            return;
        }

        // Autoplay lets the receiver start the item itself; the 20-second preload time is passed
        // to the queue item.
        final MediaQueueItem newItem = new MediaQueueItem.Builder(mediaInfo).setAutoplay(true).setPreloadTime(20.0).build();
        final int count = queueInstance.getCount();

        if (queueInstance.isQueueDetached() && count > 0) {
            final MediaQueueItem[] queueItems = CastUtil.rebuildQueueAndAppend(queueInstance.getItems(), newItem);
            // The start index equals the old item count, the slot just past the old items. For
            // example, with 3 old items, playback starts at index 3.
            client.queueLoad(queueItems, count, 0, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult b_2) {
                    if (!b_2.getStatus().isSuccess()) {
                        onChannelResultError(4, 2, b_2);
                    } else {
                        onPrepared();
                    }
                }
            });
        } else {
            final MediaQueueItem[] newItems = {newItem};
            if (count == 0) {
                // count is 0 on this path, so the single new item starts at index 0.
                client.queueLoad(newItems, count, 0, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaClient.MediaChannelResult b_2) {
                        if (!b_2.getStatus().isSuccess()) {
                            onChannelResultError(4, 2, b_2);
                        } else {
                            onPrepared();
                        }
                    }
                });
            } else {
                // Inserting before the current item and then stepping to the previous item moves
                // playback onto the new item without reloading the queue.
                client.queueInsertItems(newItems, queueInstance.getCurrentItemId(), null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaClient.MediaChannelResult b_2) {
                        if (!b_2.getStatus().isSuccess()) {
                            onChannelResultError(4, 2, b_2);
                        } else {
                            queuePrev();
                        }
                    }
                });
            }
        }
    }

    /**
     * Steps the receiver queue back one item. On success it starts the prepared poll rather than
     * calling onPrepared, so preparation ends only once the receiver reports playing.
     */
    protected void queuePrev() {
        LOGGER.info("queuePrev");
        final RemoteMediaClient client = getRemoteMediaClient();
        final NLQueueDataProvider queueInstance = NLQueueDataProvider.getInstance(mContext);
        if (client == null || queueInstance == null) {
            onError(4, 2, "no current media session");
            return;
        }

        client.queuePrev(null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onResult(RemoteMediaClient.MediaChannelResult b_2) {
                if (!b_2.getStatus().isSuccess()) {
                    onChannelResultError(4, 2, b_2);
                } else {
                    if (mPreparedStatusHandler != null) {
                        // Drops any pending poll first, so only one chain of checks runs.
                        mPreparedStatusHandler.removeCallbacks(mPreparedChecker);
                    }
                    mPreparedChecker.run();
                }
            }
        });
    }

    /**
     * Schedules the next poll one second out and creates the handler on first use.
     */
    private void checkPrepared() {
        if (mPreparedStatusHandler == null) {
            mPreparedStatusHandler = new Handler();
        }
        mPreparedStatusHandler.postDelayed(mPreparedChecker, 1000);
    }

    /**
     * Marks preparation as successful, so listener updates now reach onStatusUpdated. The stream
     * type and video size are captured before listeners hear of it.
     */
    @Override
    protected void onPrepared() {
        LOGGER.info("onPrepared");
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            onError(4, 2, "no current media session");
            return;
        }

        mPrepareState = PREPARE_STATE_SUCCESS;
        final MediaInfo mediaInfo = client.getMediaInfo();
        if (mediaInfo != null) {
            mStreamType = mediaInfo.getStreamType();
        }
        onMetadataUpdated();
        super.onPrepared();
    }

    /**
     * Turns receiver status into completion, error and state-change events once the player state
     * differs from the last call.
     */
    @Override
    protected void onStatusUpdated() {
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            return;
        }

        final int playbackStatus = getPlayerState();
        // Repeated updates with an unchanged player state, such as position pushes, stop here.
        if (mLastPlaybackStatus == playbackStatus) {
            return;
        }
        mLastPlaybackStatus = playbackStatus;

        // Once prepared, a different provider on the manager means other media took over the
        // receiver, so it is reported as interrupted and no further handling happens.
        if (mPrepareState == PREPARE_STATE_SUCCESS && mProvider != null) {
            final NLCastProvider provider = mCastManager.getCastProvider();
            if (provider != null && mProvider != null && !(CastUtil.equals(provider, mProvider))) {
                onErrorAsync(4, 19, "ERROR_VIDEO_INTERRUPTED");
                return;
            }
        }

        final MediaStatus status = client.getMediaStatus();
        if (status != null) {
            // idle reason: 1 finished, 2 canceled, 4 error
            switch (status.getIdleReason()) {
                case 1:
                    // A finished idle reason counts as completion only while the player state is
                    // also 1.
                    if (1 == status.getPlayerState()) {
                        onCompletion();
                    }
                    break;
                case 2:
                    onErrorAsync(4, 19, "remote canceled");
                    break;
                case 4:
                    onErrorAsync(4, 19, "remote error");
                    break;
            }
        }

        // Forwarded only on an actual change, tracked apart from the deduplication above.
        final int playerState = getPlayerState();
        if (mLastPlayerState != playerState) {
            mLastPlayerState = playerState;
            super.onStatusUpdated();
        }
    }

    protected void onMetadataUpdated() {
        LOGGER.info("onMetadataUpdated");
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client == null) {
            return;
        }
        final MediaInfo mediaInfo = client.getMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        final MediaMetadata metadata = mediaInfo.getMetadata();
        if (metadata == null) {
            return;
        }
        // Reads the Cast width and height metadata keys; a new size is reported only when both are
        // positive and at least one differs from the last.
        final int w = metadata.getInt("com.google.android.gms.cast.metadata.WIDTH");
        final int h = metadata.getInt("com.google.android.gms.cast.metadata.HEIGHT");
        if (w > 0 && h > 0 && (mLastVideoWidth != w || mLastVideoHeight != h)) {
            mLastVideoWidth = w;
            mLastVideoHeight = h;
            onVideoSizeChanged(w, h);
        }
    }

    /**
     * Cancels the prepared poll and any queued async errors before delivering this error, so one
     * failure does not produce a burst of callbacks.
     */
    @Override
    protected void onError(int type, int code, String message) {
        LOGGER.warn("onError [what:{}, extra:{}, text{}]", type, code, message);
        if (mPreparedStatusHandler != null) {
            mPreparedStatusHandler.removeCallbacks(mPreparedChecker);
            mPreparedStatusHandler = null;
        }

        if (mErrorHandler != null) {
            mErrorHandler.removeMessages(MESSAGE_ERROR);
        }
        super.onError(type, code, message);
    }

    /**
     * Defers the error through the handler so callers' listeners get it after the current call
     * returns; arg1 carries the type, arg2 the code and obj the message.
     */
    protected void onErrorAsync(int type, int code, String message) {
        LOGGER.warn("onErrorAsync [what:{}, extra:{}, text{}]", type, code, message);
        if (mErrorHandler == null) {
            mErrorHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    onError(msg.arg1, msg.arg2, (String) msg.obj);
                    return true;
                }
            });
        }
        mErrorHandler.sendMessage(mErrorHandler.obtainMessage(MESSAGE_ERROR, type, code, message));
    }

    /**
     * Uses the channel status message as the text, or null when the result or its status is
     * missing.
     */
    private void onChannelResultError(int type, int code, RemoteMediaClient.MediaChannelResult result) {
        LOGGER.warn("onChannelResultError [what:{}, extra:{}, channelResult{}]", type, code, result);
        String message = null;
        if (result != null) {
            final Status status = result.getStatus();
            if (status != null) {
                message = status.getStatusMessage();
            }
        }
        onError(type, code, message);
    }

    /**
     * Falls back to 0 when there is no client or no media status.
     */
    private int getPlayerState() {
        final RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            final MediaStatus status = client.getMediaStatus();
            if (status != null) {
                return status.getPlayerState();
            }
        }
        return 0;
    }

    @Override
    public boolean isBuffering() {
        return mIsBuffering;
    }

    /**
     * Only an actual change triggers onBufferingStatusChanged.
     */
    private void setBuffering(boolean isBuffering) {
        if (isBuffering == mIsBuffering) {
            return;
        }
        mIsBuffering = isBuffering;
        onBufferingStatusChanged(mIsBuffering);
    }
}
