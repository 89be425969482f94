package com.garlavo.android.chromecast.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.framework.b_2;
import com.google.android.gms.cast.framework.d_2;
import com.google.android.gms.cast.framework.l;
import com.google.android.gms.cast.framework.media.g_2;
import com.google.android.gms.cast.j;
import com.google.android.gms.cast.k;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.ui.fragment.QueueListViewFragment;
import com.garlavo.android.chromecast.utils.CastUtil;

import java.util.List;

/**
 * Cast queue screen. The empty label is shown unless the current media status lists at least one
 * item.
 */
public class NLCastPlaylistViewActivity extends AppCompatActivity {
    private static final String TAG = NLCastPlaylistViewActivity.class.getSimpleName();
    private static final String FRAGMENT_LIST_VIEW = "list view";

    private b_2 mCastContext;
    private final l<d_2> mSessionManagerListener = new MySessionManagerListener();
    private g_2 mRemoteMediaClient;
    private final g_2.a_2 mRemoteMediaClientListener = new MyRemoteMediaClientListener();
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastUtil.adjustOrientation(this);
        setContentView(R.layout.cast_queue_activity);

        Log.d(TAG, "onCreate() was called");

        QueueListViewFragment listViewFragment = new QueueListViewFragment();
        listViewFragment.setCastManager(getCastManager());
        // Add the list fragment only on first creation. After a recreation the fragment manager
        // restores the tagged one, and adding again would stack a second copy.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, listViewFragment, FRAGMENT_LIST_VIEW).commit();
        }

        setupActionBar();

        mEmptyView = (TextView) this.findViewById(R.id.empty);
        mEmptyView.setText(NLCastTextProvider.getInstance().getString(this, R.string.nl_cast_queueempty));

        // If b_2.a throws IllegalStateException, the activity finishes instead of continuing.
        try {
            mCastContext = b_2.a(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void setupActionBar() {
        // When the theme gives no action bar, inflate the toolbar into the app bar and install it,
        // so the title and up arrow below have a target.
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
        // Detach what onResume attached, so listeners are registered only while resumed.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.b(mRemoteMediaClientListener);
        }
        mCastContext.b().b(mSessionManagerListener, d_2.class);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_cast_playlist, menu);
        getCastManager().setupMediaRouterButton(this, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen. Every item reports handled, even one that matched
        // nothing.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Key events go to mCastContext first. Only the ones it does not consume reach the default
        // dispatch.
        return mCastContext.a(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        mCastContext.b().a(mSessionManagerListener, d_2.class);
        // Fetch a client only when none is held. While resumed, session callbacks replace or clear
        // it.
        if (mRemoteMediaClient == null) {
            mRemoteMediaClient = getRemoteMediaClient();
        }
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.a(mRemoteMediaClientListener);
            k mediaStatus = mRemoteMediaClient.h();
            List<j> mediaItems = (mediaStatus == null) ? null : mediaStatus.n();
            // Here the empty view is only hidden, never shown. Showing it is left to
            // updateMediaQueue and onSessionEnded.
            if (mediaItems != null && !mediaItems.isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    /**
     * Status and queue updates both recompute the empty view. The other callbacks are ignored.
     */
    private class MyRemoteMediaClientListener implements g_2.a_2 {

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
         * A null status, a null list and an empty list all count as an empty queue.
         */
        private void updateMediaQueue() {
            k mediaStatus = mRemoteMediaClient.h();
            List<j> mediaItems = (mediaStatus == null) ? null : mediaStatus.n();
            if (mediaItems != null && !mediaItems.isEmpty()) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class MySessionManagerListener implements l<d_2> {

        @Override
        public void onSessionEnded(d_2 session, int error) {
            // Detach before dropping the reference, so the listener does not stay attached to a
            // client this screen no longer holds.
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.b(mRemoteMediaClientListener);
            }
            mRemoteMediaClient = null;
            mEmptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSessionResumed(d_2 session, boolean wasSuspended) {
            // Take the client of the resumed session and attach the listener so its updates reach
            // the empty view.
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.a(mRemoteMediaClientListener);
            }
        }

        @Override
        public void onSessionResumeFailed(d_2 session, int error) {
        }

        @Override
        public void onSessionStarted(d_2 session, String sessionId) {
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.a(mRemoteMediaClientListener);
            }
        }

        @Override
        public void onSessionStarting(d_2 session) {
        }

        @Override
        public void onSessionStartFailed(d_2 session, int error) {
        }

        @Override
        public void onSessionSuspended(d_2 session, int reason) {
            // Like onSessionEnded this detaches and drops the client, but it leaves the empty view
            // as it is.
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.b(mRemoteMediaClientListener);
            }
            mRemoteMediaClient = null;
        }

        @Override
        public void onSessionEnding(d_2 session) {
        }

        @Override
        public void onSessionResuming(d_2 session, String sessionId) {
        }
    }

    private g_2 getRemoteMediaClient() {
        d_2 castSession = mCastContext.b().b();
        // Returns null when there is no session or castSession.g() is false. Every caller checks
        // for null.
        if (castSession != null && castSession.g()) {
            return castSession.a();
        }

        return null;
    }

    /**
     * Subclasses may override this to supply another manager. It feeds the list fragment and the
     * route button.
     */
    @Deprecated
    protected NLCastManager getCastManager() {
        return NLCast.getManager();
    }

}
