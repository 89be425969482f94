/*
 * Shows the cast queue in a QueueListViewFragment and switches an empty-queue label based on the
 * remote player's queue status. onResume registers the session listener and attaches a media
 * client listener when a connected session exists, and onPause detaches both. mRemoteMediaClient
 * is shared by the lifecycle methods and both inner listeners: session start or resume replaces
 * it, and suspend or end detaches it and sets it to null. mCastContext is set in onCreate and is
 * used unchecked by onResume, onPause and dispatchKeyEvent.
 */
package com.garlavo.android.chromecast.ui.activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.ui.fragment.QueueListViewFragment;
import com.garlavo.android.chromecast.utils.CastUtil;

import java.util.List;

public class NLCastPlaylistViewActivity extends AppCompatActivity {
    private static final String TAG = NLCastPlaylistViewActivity.class.getSimpleName();
    private static final String FRAGMENT_LIST_VIEW = "list view";

    private CastContext mCastContext;
    /**
     * Kept in final fields so the very same listener instances are passed to both add and remove
     * calls.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener = new MySessionManagerListener();
    private RemoteMediaClient mRemoteMediaClient;
    private final RemoteMediaClient.Listener mRemoteMediaClientListener = new MyRemoteMediaClientListener();
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastUtil.adjustOrientation(this);
        setContentView(R.layout.cast_queue_activity);

        Log.d(TAG, "onCreate() was called");

        QueueListViewFragment listViewFragment = new QueueListViewFragment();
        listViewFragment.setCastManager(getCastManager());
        // On recreation the fragment manager restores the earlier fragment under
        // FRAGMENT_LIST_VIEW, so adding here again would place a second list in the container.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, listViewFragment, FRAGMENT_LIST_VIEW).commit();
        }

        setupActionBar();

        mEmptyView = (TextView) this.findViewById(R.id.empty);
        mEmptyView.setText(NLCastTextProvider.getInstance().getString(this, R.string.nl_cast_queueempty));

        // If CastContext.getSharedInstance fails (IllegalStateException, or the RuntimeException that
        // wraps a cast module Google Play services cannot load), the activity finishes instead of
        // continuing.
        try {
            mCastContext = CastContext.getSharedInstance(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void setupActionBar() {
        // When the theme supplies no action bar, cast_toolbar is inflated into the appbar layout
        // and installed, so the getSupportActionBar calls below are non-null.
        if (getSupportActionBar() == null) {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
            Toolbar toolbar = (Toolbar) getLayoutInflater()
                    .inflate(R.layout.cast_toolbar, appBarLayout, false);
            appBarLayout.addView(toolbar);
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setTitle(NLCastTextProvider.getInstance().getString(this, R.string.nl_cast_queue));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        // Detaching while paused stops status callbacks from changing mEmptyView until onResume
        // attaches again; the reference itself is kept, so onResume reuses it instead of fetching
        // a new one.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
        }
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_cast_playlist, menu);
        // The manager puts the route button into the just-inflated menu, so this must follow the
        // inflate call.
        getCastManager().setupMediaRouterButton(this, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation closes the activity; every item, matched or not, returns true and so
        // counts as handled.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The volume key is offered to the cast context first; when it returns true the normal
        // dispatch is skipped.
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        // Only fetched when no client is held yet, for example on first resume or after a suspend
        // or end cleared it.
        if (mRemoteMediaClient == null) {
            mRemoteMediaClient = getRemoteMediaClient();
        }
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            List<MediaQueueItem> mediaItems = (mediaStatus == null) ? null : mediaStatus.getQueueItems();
            // This path only hides the label, for example when the queue holds three items; it
            // never makes the label visible, so an empty or null queue leaves whatever visibility
            // it already had.
            if (mediaItems != null && !mediaItems.isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    private class MyRemoteMediaClientListener implements RemoteMediaClient.Listener {

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onStatusUpdated() {
            updateMediaQueue();
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
            updateMediaQueue();
        }

        /**
         * Called from status and queue callbacks, which arrive only while the listener is attached
         * to mRemoteMediaClient; a null status or an empty list both show the label, any item
         * hides it.
         */
        private void updateMediaQueue() {
            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            List<MediaQueueItem> mediaItems = (mediaStatus == null) ? null : mediaStatus.getQueueItems();
            if (mediaItems != null && !mediaItems.isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // The listener is removed before the reference is cleared, because after nulling there
            // is no handle left to remove it from.
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            }
            mRemoteMediaClient = null;
            // With the session over there is no queue, so the label is shown unconditionally.
            mEmptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            // Takes the new session's client; the listener is attached only when
            // getRemoteMediaClient found a connected session.
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            }
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            }
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            }
            // Unlike onSessionEnded, a suspend leaves the empty label as it was and only drops the
            // client.
            mRemoteMediaClient = null;
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }
    }

    private RemoteMediaClient getRemoteMediaClient() {
        CastSession castSession = mCastContext.getSessionManager().getCurrentCastSession();
        // Returns null when there is no session or castSession.isConnected() is false. Every caller checks
        // for null.
        if (castSession != null && castSession.isConnected()) {
            return castSession.getRemoteMediaClient();
        }

        return null;
    }

    @Deprecated
    protected NLCastManager getCastManager() {
        // Protected, so a subclass can supply a different manager; onCreate and
        // onCreateOptionsMenu both reach the manager through this method.
        return NLCast.getManager();
    }

}
