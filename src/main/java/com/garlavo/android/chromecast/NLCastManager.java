/*
 * Wraps the Google Cast framework for the app. init checks the configuration, gets the shared
 * CastContext and registers session, cast-state and activity-lifecycle callbacks, after which
 * every session event runs through notifyConnectionChanged. That method attaches the remote-player
 * and progress listeners, starts a 60-second status poll and passes connection changes on to
 * registered listeners. The player callbacks turn status and metadata updates into playback-status
 * and video-change notifications. Playback commands and custom channel messages go through the
 * current session's RemoteMediaClient, which is read only on the main thread. UI helpers wire cast
 * buttons, the queue menu item, mini controllers and an introductory overlay that is attempted
 * when a device is detected.
 */
package com.garlavo.android.chromecast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garlavo.android.chromecast.interfaces.CastRemoteListenerImpl;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastPlaybackStatusChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastVideoChangeListener;
import com.garlavo.android.chromecast.interfaces.SessionManagerListenerImpl;
import com.garlavo.android.chromecast.provider.NLCastActivityManager;
import com.garlavo.android.chromecast.provider.NLCastMediaTrack;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.provider.NLGlobalDataProvider;
import com.garlavo.android.chromecast.provider.NLMediaRouteActionProvider;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.garlavo.android.chromecast.provider.NLVideoMediaRouteDialogFactory;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;
import com.garlavo.android.chromecast.utils.CastLogger;
import com.garlavo.android.chromecast.utils.CastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single instance holds all cast state, and init must run first. Many members read
 * mConfiguration or mCastContext, and those built on isAvailable return null, false or nothing
 * while cast is disabled or init failed.
 */
public class NLCastManager
{
    private static final CastLogger LOGGER = CastLogger.create(NLCastManager.class);

    /**
     * Namespace for every custom JSON message that sendMessage sends over the session; a receiver
     * only gets these messages on the same namespace.
     */
    public static final String S_NL_CAST_CHANNEL = "urn:x-cast:com.garlavo.cast.message";
    /**
     * Delay between receiver status polls, in milliseconds: 60000 ms is 60 seconds.
     */
    private static final long CAST_CHECKING_TIME = 60000;
    /**
     * Static, so it is shared by every instance. init seeds it from CastUtil.isFtuShown and it
     * turns true once an overlay is shown; from then on onCastDeviceDetected returns at once.
     */
    private static boolean hasShowCaseView;
    private Handler mCheckCastStatusHandler;
    /**
     * Last player state passed to playback listeners. It starts at 0, so the first reported state
     * that differs from 0 is sent out.
     */
    private int mLastPlaybackStatus;
    /**
     * Gate for the introductory overlay, set through setReadyForShowcaseView; the constructor
     * makes it true.
     */
    private boolean isReadyForShowcaseView;
    /**
     * Written only by mProgressListener and read by isVideoCompleted.
     */
    private boolean isCompleted;
    /**
     * Written only by mCastStateListener; setReadyForShowcaseView reads it to decide whether to
     * retry the overlay at once.
     */
    private boolean isCastDeviceAvailable;
    /**
     * Provider last reported to video-change listeners; onMetadataUpdated compares the current
     * media against it.
     */
    private NLCastProvider mLastProvider;

    private CastContext mCastContext;
    private NLCastConfiguration mConfiguration;
    private NLGlobalDataProvider mGlobalDataProvider;
    private NLVideoMediaRouteDialogFactory mMediaRouteDialogFactory;
    private Context mAppContext;
    /**
     * Mirrored into the dialog factory, both when the factory is created and on each setter call.
     */
    private boolean isEnableCastControllerActivity;

    /**
     * Tracks the visible activity and its menus for the overlay, options-menu and queue handling;
     * init registers it as the application's lifecycle callback.
     */
    private final NLCastActivityManager mNLCastActivityManager = new NLCastActivityManager()
    {
        @Override
        public void onActivityResumed(Activity activity)
        {
            super.onActivityResumed(activity);
            // Re-applies the queue item's visibility on resume, because the connection may have
            // changed while the activity was in the background.
            invalidateOptionsMenu();
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            super.onActivityPaused(activity);
        }
    };

    /**
     * Turns each session outcome into a boolean: started and resumed give true, while start
     * failure, ending and resume failure give false. Suspension is not overridden here, so it
     * reaches SessionManagerListenerImpl only.
     */
    private final SessionManagerListener<CastSession> mMainSessionListener = new SessionManagerListenerImpl()
    {
        @Override
        public void onSessionStarted(CastSession castSession, String sessionId)
        {
            super.onSessionStarted(castSession, sessionId);
            notifyConnectionChanged(true);
        }

        @Override
        public void onSessionStartFailed(CastSession castSession, int error)
        {
            super.onSessionStartFailed(castSession, error);
            notifyConnectionChanged(false);
        }

        @Override
        public void onSessionEnded(CastSession castSession, int error)
        {
            super.onSessionEnded(castSession, error);
            notifyConnectionChanged(false);
        }

        @Override
        public void onSessionResumed(CastSession castSession, boolean wasSuspended)
        {
            super.onSessionResumed(castSession, wasSuspended);
            notifyConnectionChanged(true);
        }

        @Override
        public void onSessionResumeFailed(CastSession castSession, int error)
        {
            super.onSessionResumeFailed(castSession, error);
            notifyConnectionChanged(false);
        }
    };

    /**
     * Attached to the RemoteMediaClient on connect and removed on disconnect, in
     * notifyConnectionChanged.
     */
    private final RemoteMediaClient.Listener mRemotePlayerListener = new CastRemoteListenerImpl()
    {
        @Override
        public void onStatusUpdated()
        {
            super.onStatusUpdated();
            int playbackStatus = getPlaybackStatus();

            // Only real changes are reported. callPlaybackStatusChangeListener stores the new
            // value, so repeated updates with the same state stay silent.
            if (mLastPlaybackStatus != playbackStatus)
            {
                callPlaybackStatusChangeListener(playbackStatus);
            }
        }

        @Override
        public void onMetadataUpdated()
        {
            super.onMetadataUpdated();
            NLCastProvider castProvider = getCastProvider();

            // Three cases. Both null means nothing was loaded then or now. One null means media
            // appeared or went away. Both present fires only when the content ids differ, so a
            // metadata refresh of the same content is silent and mLastProvider is not replaced.
            if (mLastProvider == null && castProvider == null)
            {
                return;
            }

            if (mLastProvider == null || castProvider == null)
            {
                callVideoChangeListener(castProvider, mLastProvider);
                return;
            }

            if (!TextUtils.equals(castProvider.getContentId(), mLastProvider.getContentId()))
            {
                callVideoChangeListener(castProvider, mLastProvider);
            }
        }
    };

    private final CastStateListener mCastStateListener = new CastStateListener()
    {
        @Override
        public void onCastStateChanged(int newState)
        {
            // state 1: no cast devices available
            isCastDeviceAvailable = newState != 1;

            // Any state other than no-devices, including connecting and connected, counts as
            // available and retries the overlay; the retry ends at once after an overlay has been
            // shown.
            if (isCastDeviceAvailable)
            {
                onCastDeviceDetected();
            }
        }
    };

    /**
     * Registered on connect at a 1000 ms interval through addProgressListener, and removed on
     * disconnect.
     */
    private final RemoteMediaClient.ProgressListener mProgressListener = new RemoteMediaClient.ProgressListener()
    {
        @Override
        public void onProgressUpdated(long progress, long duration)
        {
            // Non-positive values never overwrite the stored ones, so getLastValidPosition keeps
            // the last good value when the receiver reports 0.
            if (progress > 0)
            {
                mPosition = progress;
            }

            if (duration > 0)
            {
                mDuration = duration;
            }

            // Completion means within one second of the end, computed from the raw arguments, not
            // the stored fields. Duration 60000 and progress 59200 give 800, so true; progress
            // 30000 gives 30000, so false. Two zero arguments also give true.
            isCompleted = duration - progress <= 1000;
        }
    };

    /**
     * Polls the receiver's status. It reposts itself only from the result callback, so the loop
     * ends by itself once the session is gone or has no client.
     */
    private final Runnable mCastStatusChecker = new Runnable()
    {
        @Override
        public void run()
        {
            RemoteMediaClient remoteMediaClient = isConnected() ? getRemoteMediaClient() : null;

            if (remoteMediaClient != null)
            {
                remoteMediaClient.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>()
                {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult)
                    {
                        // The next poll is scheduled CAST_CHECKING_TIME after the reply arrives,
                        // not after the request was sent.
                        mCheckCastStatusHandler.postDelayed(mCastStatusChecker, CAST_CHECKING_TIME);
                    }
                });
            }
        }
    };

    /**
     * Both stay at -1 until the first positive progress report, and they are not reset when the
     * session disconnects.
     */
    private long mPosition = -1;
    private long mDuration = -1;
    /**
     * Synchronized sets: adding a listener twice keeps one entry, and removing an absent one does
     * nothing. Notifications iterate a copy of the set.
     */
    private final Set<OnCastConnectionChangeListener> mConnectionChangeListeners = Collections.synchronizedSet(new HashSet<OnCastConnectionChangeListener>());
    private final Set<OnCastVideoChangeListener> mVideoChangeListeners = Collections.synchronizedSet(new HashSet<OnCastVideoChangeListener>());
    private final Set<OnCastPlaybackStatusChangeListener> mPlaybackStatusChangeListeners = Collections.synchronizedSet(new HashSet<OnCastPlaybackStatusChangeListener>());

    public NLCastManager()
    {
        // The overlay is allowed by default; callers can hold it back with
        // setReadyForShowcaseView(false).
        isReadyForShowcaseView = true;
        LOGGER.info("!!!!!!!!!!!!!!!!!!!!!! GOOGLE CAST INSTANCE CREATED !!!!!!!!!!!!!!!!!!!!!!");
    }

    public void init(@NonNull Context context, @NonNull NLCastConfiguration configuration)
    {
        LOGGER.info("!!!!!!!!!!!!!!!!!!!!!!!!!!! INIT GOOGLE CAST !!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Only the application context is kept, so no activity is retained. The Application cast
        // further down needs this context.
        mAppContext = context.getApplicationContext();
        mConfiguration = configuration;
        // When CastUtil.isFtuShown reports true, onCastDeviceDetected never attempts the overlay
        // for the lifetime of this process.
        hasShowCaseView = CastUtil.isFtuShown(mAppContext);
        LOGGER.info("NLCastConfiguration:[{}]" + configuration);

        // Runs before the enable check, so missing activity classes throw even when cast is turned
        // off in the configuration.
        checkRequired();

        // The configuration is handed to NLCastOptionsProvider before the enable check and before
        // getSharedInstance runs.
        NLCastOptionsProvider.setCastConfiguration(configuration);

        // Returning here leaves mCastContext null. isAvailable then stays false, and every method
        // guarded by it does nothing.
        if (!isEnabled() || !isGooglePlayServicesAvailable())
        {
            LOGGER.warn("GoogleCast is NOT available !!!!!!!!!");
            return;
        }

        try
        {
            // Must be assigned before the listener calls below. addSessionManagerListener checks
            // isAvailable, which needs mCastContext non-null, so registering earlier would
            // silently do nothing.
            mCastContext = CastContext.getSharedInstance(mAppContext);

            // One logger object is registered for video, playback and session events alike.
            NLCastLoggerListener loggerAdapter = new NLCastLoggerListener();
            addVideoChangeListener(loggerAdapter);
            addPlaybackStatusChangeListener(loggerAdapter);
            addSessionManagerListener(loggerAdapter);
            addSessionManagerListener(mMainSessionListener);

            ((Application) mAppContext).registerActivityLifecycleCallbacks(mNLCastActivityManager);

            mCastContext.addCastStateListener(mCastStateListener);
            LOGGER.info("GoogleCast init finished correctly. [{}]", this);
        } catch (Exception e)
        {
            LOGGER.warn("GoogleCast init Failed. mCastContext = null");
        }
    }

    /**
     * The controller activity is always required. The playlist activity is required only when the
     * playlist is enabled; otherwise its absence only logs a warning.
     */
    private void checkRequired()
    {
        if (mConfiguration.getVideoControllerActivity() == null)
        {
            throw new NullPointerException("You forgot set the ExpandedController activity class, set it in NLCastConfiguration when init Google Cast.");
        }
        if (mConfiguration.getPlaylistViewActivity() == null)
        {
            if (mConfiguration.isEnablePlaylist())
            {
                throw new NullPointerException("You forgot set the QueueList Activity class, set it in NLCastConfiguration when init Google Cast.");
            }
            else
            {
                LOGGER.warn("the QueueList Activity class is NOT set !!!!!, can you make sure you will NEVER enable Cast Queue function in this project, if you maybe enable Queue function, you must set this Activity class now, with method NLCastConfiguration.setQueueListViewActivity()");
            }
        }
    }

    /**
     * Delegates to CastUtil; isCastFromThisDevice compares this value with the receiver's appdata
     * deviceId.
     */
    public String getDeviceId()
    {
        return CastUtil.getDeviceId(mAppContext);
    }

    public NLGlobalDataProvider getGlobalDataProvider()
    {
        return mGlobalDataProvider;
    }

    public void setGlobalDataProvider(@NonNull NLGlobalDataProvider globalDataProvider)
    {
        mGlobalDataProvider = globalDataProvider;
    }

    public CastContext getCastContext()
    {
        return mCastContext;
    }

    public NLCastConfiguration getCastConfiguration()
    {
        return mConfiguration;
    }

    public boolean isConnected()
    {
        CastSession castSession = getCastSession();
        return castSession != null && castSession.isConnected();
    }

    /**
     * False until init has stored a configuration.
     */
    public boolean isEnabled()
    {
        return mConfiguration != null && mConfiguration.isEnableChromeCast();
    }

    /**
     * All three conditions are needed, so this is false before init and after a failed init.
     */
    public boolean isAvailable()
    {
        return isEnabled() && isGooglePlayServicesAvailable() && mCastContext != null;
    }

    public boolean isVideoCompleted()
    {
        return isCompleted;
    }

    public boolean checkGooglePlayServices(Activity activity)
    {
        return checkGooglePlayServices(activity, false);
    }

    public boolean checkGooglePlayServices(Activity activity, boolean showDialog)
    {
        // With cast disabled, the caller is never blocked: the method returns true without
        // checking Play services.
        if (!isEnabled())
        {
            return true;
        }

        if (showDialog)
        {
            // Reads the returned Task's isSuccessful at once, which is true only if that task has
            // already completed successfully.
            return GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity).isSuccessful();
        }

        return CastUtil.checkGooglePlayServices(activity);
    }

    public boolean isCastingVideo()
    {
        // Casting video needs a connection, loaded media carrying custom data, and a player state
        // other than idle.
        if (!isAvailable() || !isConnected())
        {
            LOGGER.info("isCasting return -> false. isAvailable(): {}, isConnected():{}", isAvailable(), isConnected());
            return false;
        }

        MediaInfo mediaInfo = getMediaInfo();
        // playback status 1: idle
        return mediaInfo != null && mediaInfo.getCustomData() != null && 1 != getPlaybackStatus();
    }

    /**
     * A null id gives false. Otherwise the method matches appdata.id against gameId while the
     * player is not idle; getCustomData already yields null when there is no session.
     */
    public boolean isCasting(String gameId)
    {
        if (gameId == null)
        {
            return false;
        }

        JSONObject customData = getCustomData();
        JSONObject appData = customData == null ? null : customData.optJSONObject("appdata");

        return appData != null && TextUtils.equals(gameId, appData.optString("id")) && 1 != getPlaybackStatus();
    }

    public boolean isCastDeviceAvailable()
    {
        return isCastDeviceAvailable;
    }

    /**
     * getCastSession relies on this, so session lookups from a background thread return null.
     */
    private boolean checkMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Reached from cast-state changes, from setReadyForShowcaseView and from
     * setupMediaRouterButton. It returns early once an overlay has been shown.
     */
    protected void onCastDeviceDetected()
    {
        if (hasShowCaseView)
        {
            return;
        }

        LOGGER.info("CastManger onCastDeviceDetected. notify handler.");

        // new Handler() binds to the calling thread's looper, so the caller needs one. The attempt
        // is deferred to a later pass of that loop, by which time a freshly set-up button may have
        // been measured, which showCaseView requires.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The lock and the second check mean that, of several posted runnables, only one
                // can show the overlay; the later ones see the flag already true.
                synchronized (Runnable.class)
                {
                    if (hasShowCaseView)
                    {
                        return;
                    }

                    LOGGER.info("notifyShowCaseView. sHasShowCaseView: false. need show.");
                    hasShowCaseView = notifyShowCaseView();
                    if (hasShowCaseView)
                    {
                        LOGGER.info("notifyShowCaseView. show successfully, set sHasShowCaseView be true");
                    }
                }
            }
        });
    }

    /**
     * Prefers the visible activity's cast menu item and falls back to a MediaRouteButton with id
     * m_cast_panel. It returns true only when an overlay was actually built and shown.
     */
    protected boolean notifyShowCaseView()
    {
        Activity activity = mNLCastActivityManager.getVisibleActivity();
        LOGGER.info("notifyShowCaseView. activity:{}", activity);

        if (!isReadyForShowcaseView || activity == null)
        {
            LOGGER.info("notifyShowCaseView. context:{}, isReadyForShowcaseView:{}", activity, isReadyForShowcaseView);

            LOGGER.info("notifyShowCaseView returned false");
            return false;
        }

        boolean result = false;

        String showcaseText = getString(R.string.nl_cast_showcase);
        MenuItem menuItem = mNLCastActivityManager.getVisibleActivityCastMenu();
        if (menuItem != null)
        {
            result = showCaseView(activity, menuItem, getCastConfiguration().getShowcaseOverlayColorResId(), showcaseText);
            LOGGER.info("showCaseView(using menu item). success?:{}", result);
        }
        else
        {
            //try with common cast button
            View view = activity.findViewById(R.id.m_cast_panel);
            // instanceof is already false for null, and only an enabled, visible button is used as
            // the anchor.
            if (view != null && (view instanceof MediaRouteButton))
            {
                if (view.isEnabled() && view.getVisibility() == View.VISIBLE)
                {
                    result = showCaseView(activity, (MediaRouteButton) view, getCastConfiguration().getShowcaseOverlayColorResId(), showcaseText);
                }
                else
                {
                    LOGGER.info("showCaseView [the view ({}) is not enabled or not VISIBLE]", view);
                }
            }

            LOGGER.info("showCaseView(using custom cast button). success?:{}", result);
        }
        return result;
    }

    public String getString(@StringRes int id)
    {
        return NLCastTextProvider.getInstance().getString(mAppContext, id);
    }

    /**
     * Both overloads need a visible anchor that has been laid out, with width and height above 0.
     * A false result leaves hasShowCaseView false, so the next detection tries again.
     */
    protected boolean showCaseView(@NonNull Activity activity, @NonNull MenuItem menuItem, @ColorRes int sColorResId, @NonNull String notification)
    {
        if (activity == null || menuItem == null || !menuItem.isVisible() || notification == null)
        {
            return false;
        }

        View actionView = menuItem.getActionView();
        if (actionView == null || actionView.getWidth() <= 0 || actionView.getHeight() <= 0)
        {
            return false;
        }

        new IntroductoryOverlay.Builder(activity, menuItem)
                .setTitleText(notification)
                .setButtonText(getString(R.string.nl_cast_showcasebutton))
                .setOverlayColor(sColorResId)
                .setSingleTime()
                .build()
                .show();

        return true;
    }

    /**
     * Same steps as the menu-item overload, anchored to a standalone route button.
     */
    protected boolean showCaseView(@NonNull Activity activity, @NonNull MediaRouteButton anchor, @ColorRes int sColorResId, @NonNull String notification)
    {
        if (activity == null || anchor == null || anchor.getVisibility() != View.VISIBLE || notification == null)
        {
            return false;
        }

        if (anchor.getWidth() <= 0 || anchor.getHeight() <= 0)
        {
            return false;
        }

        new IntroductoryOverlay.Builder(activity, anchor)
                .setTitleText(notification)
                .setButtonText(getString(R.string.nl_cast_showcasebutton))
                .setOverlayColor(sColorResId)
                .setSingleTime()
                .build()
                .show();

        return true;
    }

    public boolean isReadyForShowcaseView()
    {
        return isReadyForShowcaseView;
    }

    /**
     * Switching to true while a device is already known to be available retries the overlay
     * immediately instead of waiting for the next cast-state change.
     */
    public void setReadyForShowcaseView(boolean readyForShowcaseView)
    {
        isReadyForShowcaseView = readyForShowcaseView;

        if (isReadyForShowcaseView && isCastDeviceAvailable)
        {
            onCastDeviceDetected();
        }
    }

    /**
     * Every queue accessor below delegates to the provider instance obtained with the application
     * context.
     */
    public NLQueueDataProvider getQueueDataProvider()
    {
        return NLQueueDataProvider.getInstance(mAppContext);
    }

    public void clearQueue()
    {
        getQueueDataProvider().removeAll();
    }

    public boolean isQueueDetached()
    {
        return getQueueDataProvider().isQueueDetached();
    }

    public int getQueueCount()
    {
        return getQueueDataProvider().getCount();
    }

    public int getCurrentQueueItemId()
    {
        return getQueueDataProvider().getCurrentItemId();
    }

    public List<MediaQueueItem> getQueueItems()
    {
        return getQueueDataProvider().getItems();
    }

    /**
     * Null when there is no session, when cast is unavailable, or when called off the main thread.
     */
    public RemoteMediaClient getRemoteMediaClient()
    {
        CastSession castSession = getCastSession();
        return castSession == null ? null : castSession.getRemoteMediaClient();
    }

    /**
     * Builds a new wrapper on each call, so two results cannot be compared by identity;
     * onMetadataUpdated compares content ids instead.
     */
    public NLCastProvider getCastProvider()
    {
        MediaInfo mediaInfo = getMediaInfo();
        return mediaInfo == null ? null : new NLCastProvider(mediaInfo);
    }

    public MediaInfo getMediaInfo()
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        return remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
    }

    public JSONObject getCustomData()
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        MediaInfo mediaInfo = remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();

        return mediaInfo != null ? mediaInfo.getCustomData() : null;
    }

    /**
     * Because this returns null off the main thread, every method built on it, such as
     * isConnected, getRemoteMediaClient, getMediaInfo and the playback commands, behaves as
     * disconnected when called from a background thread.
     */
    @Nullable
    public CastSession getCastSession()
    {
        if (!isAvailable() || !checkMainThread())
        {
            return null;
        }

        SessionManager castSessionManager = mCastContext.getSessionManager();
        return castSessionManager != null ? castSessionManager.getCurrentCastSession() : null;
    }

    public CastDevice getCastDevice()
    {
        if (!isAvailable())
        {
            return null;
        }

        CastSession castSession = getCastSession();
        return castSession != null ? castSession.getCastDevice() : null;
    }

    public String getDeviceName()
    {
        if (!isAvailable())
        {
            return null;
        }

        CastDevice castDevice = getCastDevice();
        return castDevice != null ? castDevice.getFriendlyName() : null;
    }

    /**
     * Returns -1 until the first positive progress report.
     */
    public long getLastValidPosition()
    {
        return mPosition;
    }

    public long getLastValidDuration()
    {
        return mDuration;
    }

    public void addConnectionChangeListener(OnCastConnectionChangeListener listener)
    {
        mConnectionChangeListeners.add(listener);
    }

    public void removeConnectionChangeListener(OnCastConnectionChangeListener listener)
    {
        mConnectionChangeListeners.remove(listener);
    }

    public void addVideoChangeListener(OnCastVideoChangeListener listener)
    {
        mVideoChangeListeners.add(listener);
    }

    public void removeVideoChangeListener(OnCastVideoChangeListener listener)
    {
        mVideoChangeListeners.remove(listener);
    }

    public void addPlaybackStatusChangeListener(OnCastPlaybackStatusChangeListener listener)
    {
        mPlaybackStatusChangeListeners.add(listener);
    }

    public void removePlaybackStatusChangeListener(OnCastPlaybackStatusChangeListener listener)
    {
        mPlaybackStatusChangeListeners.remove(listener);
    }

    public void playNow(@NonNull NLCastProvider castProvider)
    {
        playNow(castProvider, null);
    }

    /**
     * Three paths. Without the playlist, a plain load replaces the current media. With the
     * playlist, a detached local queue is rebuilt and reloaded, and an attached queue is either
     * loaded fresh or gets the item inserted and played. The callback is attached to whichever
     * request is sent.
     */
    public void playNow(@NonNull NLCastProvider castProvider, ResultCallback<RemoteMediaClient.MediaChannelResult> mResultCallback)
    {
        LOGGER.info("playNow [castProvider:{}]", castProvider);

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (castProvider == null || remoteMediaClient == null)
        {
            LOGGER.error("playNow ERROR [castProvider:{}, remoteMediaClient:{}]", castProvider, remoteMediaClient);
            return;
        }

        if (!isEnablePlaylist())
        {
            remoteMediaClient.load(castProvider.getMediaInfo()).setResultCallback(mResultCallback);
        }
        else
        {
            // Queue items are built the same way in all three queue methods: autoplay on, with a
            // 20-second preload.
            MediaQueueItem item = new MediaQueueItem.Builder(castProvider.getMediaInfo())
                    .setAutoplay(true)
                    .setPreloadTime(20.0)
                    .build();
            // A detached local queue with entries is rebuilt from the local items plus the new one
            // and reloaded whole. The start index equals the local count, so 3 local items give
            // start index 3.
            if (isQueueDetached() && getQueueCount() > 0)
            {
                MediaQueueItem[] items = CastUtil.rebuildQueueAndAppend(getQueueItems(), item);
                remoteMediaClient.queueLoad(items, getQueueCount(), 0, null).setResultCallback(mResultCallback);
            }
            else
            {
                MediaQueueItem[] sMediaQueueItems = new MediaQueueItem[]{item};
                // An empty queue is loaded with just the new item at index 0. Otherwise the item
                // is inserted before the current item's id and starts playing.
                if (getQueueCount() == 0)
                {
                    remoteMediaClient.queueLoad(sMediaQueueItems, 0, 0, null).setResultCallback(mResultCallback);
                }
                else
                {
                    remoteMediaClient.queueInsertAndPlayItem(item, getCurrentQueueItemId(), null).setResultCallback(mResultCallback);
                }
            }
        }
    }

    public boolean addToQueue(@NonNull NLCastProvider castProvider)
    {
        LOGGER.info("addToQueue [castProvider:{}]", castProvider);

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (castProvider == null || remoteMediaClient == null)
        {
            LOGGER.error("addToQueue ERROR [castProvider:{}, remoteMediaClient:{}]", castProvider, remoteMediaClient);
            return false;
        }

        MediaQueueItem item = new MediaQueueItem.Builder(castProvider.getMediaInfo())
                .setAutoplay(true)
                .setPreloadTime(20.0)
                .build();

        // Same branching as playNow, except that an attached, non-empty queue gets the item
        // appended at the end without a play. True means the commands were issued; their results
        // are not awaited.
        if (isQueueDetached() && getQueueCount() > 0)
        {
            MediaQueueItem[] items = CastUtil.rebuildQueueAndAppend(getQueueItems(), item);
            remoteMediaClient.queueLoad(items, getQueueCount(), 0, null);
        }
        else
        {
            MediaQueueItem[] sMediaQueueItems = new MediaQueueItem[]{item};
            if (getQueueCount() == 0)
            {
                remoteMediaClient.queueLoad(sMediaQueueItems, 0, 0, null);
            }
            else
            {
                remoteMediaClient.queueAppendItem(item, null);
            }
        }

        return true;
    }

    public boolean playNext(@NonNull NLCastProvider castProvider)
    {
        LOGGER.info("playNext [castProvider:{}]", castProvider);

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // A detached queue is refused; getQueueButtonStatus offers only PLAY_NOW in that state.
        if (castProvider == null || isQueueDetached() || remoteMediaClient == null)
        {
            LOGGER.error("playNext ERROR [castProvider:{}, isQueueDetached:{}, remoteMediaClient:{}]", castProvider, isQueueDetached(), remoteMediaClient);
            return false;
        }

        MediaQueueItem item = new MediaQueueItem.Builder(castProvider.getMediaInfo())
                .setAutoplay(true)
                .setPreloadTime(20.0)
                .build();
        MediaQueueItem[] addedItems = new MediaQueueItem[]{item};

        if (getQueueCount() == 0)
        {
            remoteMediaClient.queueLoad(addedItems, 0, 0, null);
        }
        else
        {
            NLQueueDataProvider dataProvider = getQueueDataProvider();
            // Position of the currently playing item inside the local copy of the queue.
            int currentPosition = dataProvider.getPositionByItemId(dataProvider.getCurrentItemId());

            // Example with 4 items at positions 0 to 3: current at 3 appends; current at 1 inserts
            // before the item at position 2, so the new item plays right after the current one.
            if (currentPosition == dataProvider.getCount() - 1)
            {
                remoteMediaClient.queueAppendItem(item, null);
            }
            else
            {
                int insertedId = dataProvider.getItem(currentPosition + 1).getItemId();
                remoteMediaClient.queueInsertItems(addedItems, insertedId, null);
            }
        }
        return true;
    }

    public void seek(long position, ResultCallback<RemoteMediaClient.MediaChannelResult> callback)
    {
        LOGGER.info("seek [position:{}]", position);

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null)
        {
            LOGGER.error("seek ERROR [remoteMediaClient:{}]", remoteMediaClient);
            return;
        }

        remoteMediaClient.seek(position).setResultCallback(callback);
    }

    /**
     * A detached queue offers only PLAY_NOW, matching playNext's refusal in that state.
     */
    public QueueButton[] getQueueButtonStatus()
    {
        if (isQueueDetached())
        {
            return new QueueButton[]{QueueButton.PLAY_NOW};
        }
        else
        {
            return new QueueButton[]{QueueButton.PLAY_NOW, QueueButton.PLAY_NEXT, QueueButton.ADD_TO_QUEUE};
        }
    }

    public boolean isCastFromAndroid()
    {
        JSONObject appData = getAppData();
        // optString falls back to null, so a missing deviceType makes the equals check false.
        return appData != null && "Android".equals(appData.optString("deviceType", null));
    }

    public boolean isCastFromThisDevice()
    {
        JSONObject appData = getAppData();
        if (appData == null)
        {
            return false;
        }

        // A null local id always gives false, as does a receiver entry without a deviceId.
        String macAddress = getDeviceId();
        String deviceMacAddress = appData.optString("deviceId", null);

        return macAddress != null && macAddress.equals(deviceMacAddress);
    }

    /**
     * Shared by both isCastFrom checks. Null when not connected, when no media is loaded, or when
     * there is no custom data or appdata object.
     */
    protected JSONObject getAppData()
    {
        if (!isConnected())
        {
            return null;
        }

        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo == null)
        {
            return null;
        }

        JSONObject customData = mediaInfo.getCustomData();
        return customData == null ? null : customData.optJSONObject("appdata");
    }

    public void addProgressListener(RemoteMediaClient.ProgressListener listener)
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null)
        {
            return;
        }

        // Updates arrive every 1000 ms. With no client, nothing is registered and nothing is
        // retried later.
        remoteMediaClient.addProgressListener(listener, 1000L);
    }

    public void removeProgressListener(RemoteMediaClient.ProgressListener listener)
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

        if (remoteMediaClient == null)
        {
            return;
        }

        remoteMediaClient.removeProgressListener(listener);
    }

    public boolean isSystemScreenMirrorValid()
    {
        // getPresentationDisplay needs API level 17, so older releases report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return false;
        }
        MediaRouter mediaRouter = (MediaRouter) mAppContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // True only when the selected live-video route has a presentation display that is still
        // valid.
        MediaRouter.RouteInfo routeInfo = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
        Display display = routeInfo == null ? null : routeInfo.getPresentationDisplay();
        return display != null && display.isValid();
    }

    /**
     * Does nothing while unavailable, which is why init assigns mCastContext before calling this.
     */
    public void addSessionManagerListener(SessionManagerListener<CastSession> listener)
    {
        if (!isAvailable())
        {
            return;
        }

        mCastContext.getSessionManager().addSessionManagerListener(listener, CastSession.class);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener)
    {
        if (!isAvailable())
        {
            return;
        }

        mCastContext.getSessionManager().removeSessionManagerListener(listener, CastSession.class);
    }

    public void setupMediaRouterButton(Activity activity, Menu menu)
    {
        setupMediaRouterButton(activity, menu, true);
    }

    /**
     * Order matters: queue item, cast item lookup, style, framework wiring, dialog factory, menu
     * registration, overlay retry. Each early return skips all later steps.
     */
    public void setupMediaRouterButton(Activity activity, Menu menu, boolean showWithLable)
    {
        LOGGER.info("addMediaRouterButton. activity: {}, menu:{}", activity, menu);

        if (!isAvailable())
        {
            return;
        }

        // The queue item is retitled when the playlist is enabled and removed from the menu
        // otherwise.
        MenuItem playlistMenuItem = menu.findItem(R.id.action_show_queue);
        if (playlistMenuItem != null)
        {
            if (mConfiguration.isEnablePlaylist())
            {
                playlistMenuItem.setTitle(getString(R.string.nl_cast_menushowqueue));
            }
            else
            {
                menu.removeItem(R.id.action_show_queue);
            }
        }

        MenuItem castMenuItem = menu.findItem(R.id.media_route_menu_item);
        if (castMenuItem == null)
        {
            return;
        }

        castMenuItem.setTitle(getString(R.string.nl_cast_menumediaroute));
        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(castMenuItem);
        if (mediaRouteActionProvider == null)
        {
            return;
        }

        // The label style applies only to this library's provider subclass; other providers are
        // used as they are.
        if (mediaRouteActionProvider instanceof NLMediaRouteActionProvider)
        {
            ((NLMediaRouteActionProvider) mediaRouteActionProvider).setCastButtonStyle(showWithLable);
        }

        // A null result means the framework wired no item, so the dialog factory and menu
        // registration are skipped.
        if (CastButtonFactory.setUpMediaRouteButton(mAppContext, menu, R.id.media_route_menu_item) == null)
        {
            return;
        }

        mediaRouteActionProvider.setDialogFactory(getMediaRouteDialogFactory());
        // Registering the menu lets the overlay and invalidateOptionsMenu find it. The overlay
        // retry then has a cast item to anchor to.
        mNLCastActivityManager.setActivityMenuItem(activity, menu);
        onCastDeviceDetected();
    }

    public NLMediaRouteButton addMediaRouterButton(@NonNull Context context, @NonNull ViewGroup parent)
    {
        return addMediaRouterButton(context, parent, R.layout.cast_custom_remote_button, true);
    }

    public NLMediaRouteButton addMediaRouterButton(@NonNull Context context, @NonNull ViewGroup parent, boolean showWithLable)
    {
        return addMediaRouterButton(context, parent, R.layout.cast_custom_remote_button, showWithLable);
    }

    /**
     * The layout is inflated without attaching. It is added to parent only after an
     * NLMediaRouteButton is found and set up; a layout without one adds nothing and returns null.
     */
    public NLMediaRouteButton addMediaRouterButton(@NonNull Context context, @NonNull ViewGroup parent, @LayoutRes int controlBarId, boolean showWithLable)
    {
        if (parent == null || !isAvailable())
        {
            return null;
        }

        View castButtonBar = LayoutInflater.from(context).inflate(controlBarId, parent, false);
        NLMediaRouteButton castMenuItem = findCastControlBar(castButtonBar);
        if (castMenuItem == null)
        {
            return null;
        }

        castMenuItem.setCastButtonStyle(showWithLable);
        CastButtonFactory.setUpMediaRouteButton(mAppContext, castMenuItem);
        castMenuItem.setDialogFactory(getMediaRouteDialogFactory());
        parent.addView(castButtonBar);

        return castMenuItem;
    }

    /**
     * find the cast control bar in the view hierarchy
     */
    protected NLMediaRouteButton findCastControlBar(View parent)
    {
        if (parent == null)
        {
            return null;
        }

        if (parent instanceof NLMediaRouteButton)
        {
            return (NLMediaRouteButton) parent;
        }

        // Depth-first search in child order, and the first button found wins. A view that is
        // neither a button nor a ViewGroup yields null.
        NLMediaRouteButton result = null;
        if (parent instanceof ViewGroup)
        {
            ViewGroup viewParent = (ViewGroup) parent;
            int childCount = viewParent.getChildCount();
            if (childCount <= 0)
            {
                return null;
            }

            View childView;
            for (int i = 0; i < childCount; i++)
            {
                childView = viewParent.getChildAt(i);
                result = findCastControlBar(childView);
                if (result != null)
                {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * use to determine whether start ExpandedControlsActivity when user click the cast dialog
     */
    public boolean isEnableCastControllerActivity()
    {
        return isEnableCastControllerActivity;
    }

    /**
     * use to determine whether start ExpandedControlsActivity when user click the cast dialog
     *
     * @param enableCastControllerActivity
     */
    public void setEnableCastControllerActivity(boolean enableCastControllerActivity)
    {
        isEnableCastControllerActivity = enableCastControllerActivity;
        // Creates the factory if it is not made yet, so the stored flag and the factory stay in
        // step.
        getMediaRouteDialogFactory().setEnableCastControllerActivity(enableCastControllerActivity);
    }

    /**
     * Created lazily, and it needs init to have set mConfiguration. The volume-control setting is
     * read only at creation, so later configuration changes do not reach an existing factory.
     */
    public NLVideoMediaRouteDialogFactory getMediaRouteDialogFactory()
    {
        if (mMediaRouteDialogFactory == null)
        {
            mMediaRouteDialogFactory = new NLVideoMediaRouteDialogFactory();
            mMediaRouteDialogFactory.setEnableVolumeControl(mConfiguration.isEnableVolumeControl());
            mMediaRouteDialogFactory.setEnableCastControllerActivity(isEnableCastControllerActivity);
            LOGGER.info("getMediaRouteDialogFactory: " + mMediaRouteDialogFactory);
        }
        return mMediaRouteDialogFactory;
    }

    public boolean onDispatchVolumeKeyEvent(KeyEvent event)
    {
        LOGGER.info("onDispatchVolumeKeyEvent. event:{}", event);

        if (!isAvailable())
        {
            return false;
        }

        // Delegates to CastContext's handler for releases before Jelly Bean; returns false while
        // cast is unavailable.
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event);
    }

    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        LOGGER.info("onOptionsItemSelected. menuItem:{}", item);

        // Uses the visible activity tracked by the lifecycle manager, not necessarily the activity
        // whose menu raised the event.
        Activity activity = mNLCastActivityManager.getVisibleActivity();

        if (activity == null || item == null)
        {
            return false;
        }

        int id = item.getItemId();
        if (R.id.action_show_queue == id)
        {
            // Only the queue item is handled here; it opens the configured playlist activity.
            // Every other item returns false.
            Intent intent = new Intent(activity, mConfiguration.getPlaylistViewActivity());
            activity.startActivity(intent);
            return true;
        }

        return false;
    }

    public void onPrepareOptionsMenu(Menu menu)
    {
        LOGGER.info("onPrepareOptionsMenu. menu:{}", menu);

        MenuItem item = menu == null ? null : menu.findItem(R.id.action_show_queue);

        if (item == null)
        {
            return;
        }

        // The queue item is shown only while connected with the playlist enabled.
        item.setVisible(isConnected() && mConfiguration.isEnablePlaylist());
    }

    /**
     * Applied to the visible activity's registered menu; it runs on every resume and every
     * connection change.
     */
    private void invalidateOptionsMenu()
    {
        onPrepareOptionsMenu(mNLCastActivityManager.getVisibleActivityMenu());
    }

    public boolean isEnablePlaylist()
    {
        return mConfiguration.isEnablePlaylist();
    }

    public boolean addMiniController(@NonNull Activity activity, @IdRes int parentLayoutId)
    {
        return addMiniController(activity, (ViewGroup) activity.findViewById(parentLayoutId));
    }

    public boolean addMiniController(@NonNull Activity activity, @NonNull ViewGroup parent)
    {
        return addMiniController(activity, parent, mConfiguration.getMiniControllerLayoutId());
    }

    public boolean addMiniController(@NonNull Activity activity, @NonNull ViewGroup parent, @LayoutRes int controllerLayoutId)
    {
        // A layout id of 0 means no mini controller is configured, so nothing is inflated.
        if (!isAvailable() || activity == null || parent == null || controllerLayoutId == 0)
        {
            return false;
        }

        View view = activity.getLayoutInflater().inflate(controllerLayoutId, parent, false);
        parent.addView(view);
        return true;
    }

    public boolean removeMiniController(@NonNull Activity activity, @IdRes int parentLayoutId)
    {
        return removeMiniController(activity, (ViewGroup) activity.findViewById(parentLayoutId));
    }

    public boolean removeMiniController(@NonNull Activity activity, @NonNull ViewGroup parent)
    {
        if (activity == null || parent == null)
        {
            return false;
        }

        // Removes every child of parent, not only a controller added by addMiniController.
        parent.removeAllViews();
        return true;
    }

    public int getPlaybackStatus()
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // Falls back to 1, the idle state, when there is no client or status, so isCasting and
        // isCastingVideo treat a missing status as not casting.
        return remoteMediaClient == null || remoteMediaClient.getMediaStatus() == null ? 1 : remoteMediaClient.getMediaStatus().getPlayerState();
    }

    public int getIdleReason()
    {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // Falls back to 0, meaning no idle reason in the Cast MediaStatus constants.
        return remoteMediaClient == null || remoteMediaClient.getMediaStatus() == null ? 0 : remoteMediaClient.getMediaStatus().getIdleReason();
    }

    public void disconnect()
    {
        LOGGER.info("disconnect() called");
        // Ends casting by unselecting the route in the androidx MediaRouter with the disconnected
        // reason, instead of going through the session or RemoteMediaClient.
        androidx.mediarouter.media.MediaRouter mediaRouter = androidx.mediarouter.media.MediaRouter.getInstance(mAppContext);
        if (mediaRouter != null)
        {
            mediaRouter.unselect(androidx.mediarouter.media.MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
    }

    public void stop()
    {
        LOGGER.info("stop() called");

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null)
        {
            return;
        }

        // Any exception from stop is logged and not passed on to the caller.
        try
        {
            remoteMediaClient.stop();
        } catch (Exception e)
        {
            LOGGER.error("stop() exception", e);
        }
    }

    public Boolean isEnableCC608()
    {
        JSONObject customData = getCustomData();
        // Null means there is no custom data to read; false means custom data exists but has no
        // true cc608 flag.
        return customData == null ? null : customData.optBoolean("cc608", false);
    }

    /**
     * sendMessage({"cc608": true});
     *
     * @param enable
     */
    public void setEnableCC608(boolean enable)
    {
        setEnableCC608(enable, null);
    }

    public void setEnableCC608(boolean enable, ResultCallback<Status> mResultCallback)
    {
        // One of two fixed JSON literals is sent over the custom channel.
        String message = enable ? "{\"cc608\": true}" : "{\"cc608\": false}";
        sendMessage(message, mResultCallback);
    }

    public void setSubtitle(NLCastMediaTrack track)
    {
        // JSONObject.quote escapes the language. A null track or language sends an empty string,
        // giving {"textLanguage": ""}, while language en gives {"textLanguage": "en"}.
        String json = "{\"textLanguage\": " + JSONObject.quote((track == null || track.getLanguage() == null) ? "" : track.getLanguage()) + "}";
        sendMessage(json, null);
    }

    public void setAudio(NLCastMediaTrack track)
    {
        // Same message shape as setSubtitle, under the audioLanguage key.
        String json = "{\"audioLanguage\": " + JSONObject.quote((track == null || track.getLanguage() == null) ? "" : track.getLanguage()) + "}";
        sendMessage(json, null);
    }

    public ArrayList<NLCastMediaTrack> getSubtitles()
    {
        JSONObject customData = getCustomData();
        return customData == null ? null : getNLMediaTracks(customData, "text");
    }

    public ArrayList<NLCastMediaTrack> getAudios()
    {
        JSONObject customData = getCustomData();
        return customData == null ? null : getNLMediaTracks(customData, "audio");
    }

    /**
     * Reads the array customData.tracks.<typeName> and wraps each entry, one track per index. It
     * returns null when tracks or the array is missing, and an empty list for an empty array.
     */
    private ArrayList<NLCastMediaTrack> getNLMediaTracks(@NonNull JSONObject customData, @NonNull String typeName)
    {
        if (customData == null || typeName == null)
        {
            return null;
        }

        JSONObject tracks = customData.optJSONObject("tracks");
        JSONArray jsonArray = tracks == null ? null : tracks.optJSONArray(typeName);
        if (jsonArray == null)
        {
            return null;
        }

        int length = jsonArray.length();
        ArrayList<NLCastMediaTrack> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++)
        {
            result.add(new NLCastMediaTrack(jsonArray.optJSONObject(i)));
        }
        return result;
    }

    public void sendMessage(String message, final ResultCallback<Status> mResultCallback)
    {
        LOGGER.info("sendMessage [message:]" + message);

        // No session, including any call off the main thread, drops the message, and the callback
        // is never invoked.
        final CastSession castSession = getCastSession();
        if (message == null || castSession == null)
        {
            return;
        }

        castSession.sendMessage(S_NL_CAST_CHANNEL, message).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(@NonNull final Status status)
            {
                // The caller's callback fires only after a status refresh, and it receives the
                // send Status, not the refresh result. If no client exists by then, it never
                // fires.
                if (castSession.getRemoteMediaClient() == null)
                {
                    return;
                }

                // request a status update from the receiver before calling back the client
                castSession.getRemoteMediaClient().requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>()
                {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result)
                    {
                        if (mResultCallback != null)
                        {
                            mResultCallback.onResult(status);
                        }
                    }
                });
            }
        });
    }

    protected void notifyConnectionChanged(final boolean isConnected)
    {
        // The menu is refreshed first, so the queue item reflects the new state before any
        // listener runs.
        invalidateOptionsMenu();

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (isConnected)
        {
            if (remoteMediaClient != null)
            {
                remoteMediaClient.addListener(mRemotePlayerListener);
                // Connection listeners are called only after the status reply, so they can read a
                // fresh status. Without a client they are called at once.
                remoteMediaClient.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>()
                {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult)
                    {
                        callConnectionListener(isConnected);
                    }
                });
            }
            else
            {
                callConnectionListener(isConnected);
            }

            // The progress listener is added after the connect notification. On disconnect it is
            // removed after the listeners ran, which does nothing when no client is left.
            addProgressListener(mProgressListener);
        }
        else
        {
            if (remoteMediaClient != null)
            {
                remoteMediaClient.removeListener(mRemotePlayerListener);
            }

            callConnectionListener(isConnected);

            removeProgressListener(mProgressListener);
        }

        // Starts the 60-second poll on connect and cancels any pending poll on disconnect.
        refreshCastStatus(isConnected);
    }

    /**
     * The Handler is created on the first connect and bound to the calling thread. Removing
     * pending callbacks before reposting keeps a single scheduled check.
     */
    private void refreshCastStatus(boolean isConnected)
    {
        if (isConnected)
        {
            if (mCheckCastStatusHandler == null)
            {
                mCheckCastStatusHandler = new Handler();
            }
            else
            {
                mCheckCastStatusHandler.removeCallbacks(mCastStatusChecker);
            }

            mCheckCastStatusHandler.postDelayed(mCastStatusChecker, CAST_CHECKING_TIME);
        }
        else
        {
            if (mCheckCastStatusHandler != null)
            {
                mCheckCastStatusHandler.removeCallbacks(mCastStatusChecker);
            }
        }
    }

    private void callConnectionListener(boolean isConnected)
    {
        if (mConnectionChangeListeners.isEmpty())
        {
            return;
        }
        // Iterating a copy lets a listener add or remove listeners during its callback without
        // disturbing the loop.
        Iterator<OnCastConnectionChangeListener> iterator = new HashSet<>(mConnectionChangeListeners).iterator();
        while (iterator.hasNext())
        {
            iterator.next().onConnectionChange(isConnected);
        }
    }

    private void callVideoChangeListener(NLCastProvider latest, NLCastProvider old)
    {
        // Stored before notifying, even when no listener is registered, so the next metadata
        // comparison uses it.
        mLastProvider = latest;

        if (mVideoChangeListeners.isEmpty())
        {
            return;
        }

        Iterator<OnCastVideoChangeListener> iterator = new HashSet<>(mVideoChangeListeners).iterator();
        while (iterator.hasNext())
        {
            iterator.next().onVideoChange(latest, old);
        }
    }

    private void callPlaybackStatusChangeListener(int newStatus)
    {
        // Stored before notifying, so onStatusUpdated compares against it even when no listener is
        // registered.
        mLastPlaybackStatus = newStatus;

        if (mPlaybackStatusChangeListeners.isEmpty())
        {
            return;
        }

        Iterator<OnCastPlaybackStatusChangeListener> iterator = new HashSet<>(mPlaybackStatusChangeListeners).iterator();
        while (iterator.hasNext())
        {
            iterator.next().onPlaybackStatusChange(newStatus);
        }
    }

    public boolean isGooglePlayServicesAvailable()
    {
        int availableReturnState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mAppContext);
        // 0 is ConnectionResult.SUCCESS; every other code, such as a missing or outdated Play
        // services, counts as unavailable.
        return availableReturnState == 0;
    }

    /**
     * Actions offered for a piece of media; getQueueButtonStatus picks them by queue state.
     */
    public static enum QueueButton
    {
        PLAY_NOW,
        PLAY_NEXT,
        ADD_TO_QUEUE
    }
}
