package com.garlavo.android.chromecast.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.utils.CastUtil;

/**
 * This activity represent as an expanded controller for the cast video, with a closed caption
 * button and a custom media route button in the action bar.
 * Here codes design for how to use {@link ExpandedControllerActivity} to build an expanded controller.
 * You can create your own expanded controller, using your favorite buttons,
 * your style to make sure your cast video play nice combining with your whole app.
 */
public class NLCastVideoControllerActivity extends ExpandedControllerActivity {

    private static final String TAG = "NLCastVideoControllerActivity";

    private NLCastManager mCastManager; //cast manger that connect to this cast remote client
    private ImageButton mClosedCaptionIcon;
    private final View.OnClickListener mCCBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a manager the click is ignored and the icon keeps its state.
            final NLCastManager manager = getCastManager();
            if (manager == null) {
                return;
            }
            // The old state is read before the icon is flipped, so the callback below can restore
            // it if the request fails.
            final boolean currentEnable = mClosedCaptionIcon.isSelected();
            // The icon flips at once; the result callback then keeps or reverts it.
            setClosedCaptionSelected(!currentEnable);
            manager.setEnableCC608(!currentEnable, new ResultCallback<Status>() {
                /**
                 * Called when the request is complete; keeps the new state on success,
                 * otherwise restores the previous one.
                 *
                 * @param result The Result of the executed command.
                 */
                @Override
                public void onResult(@NonNull Status result) {
                    // A missing or unsuccessful result puts the icon back to its state before the
                    // click.
                    if (result == null || !result.isSuccess()) {
                        setClosedCaptionSelected(currentEnable);
                    } else {
                        setClosedCaptionSelected(!currentEnable);
                    }
                }
            });
        }
    };

    /**
     * Only status, metadata and preload changes refresh the caption button; the other callbacks
     * are left empty on purpose.
     */
    private final RemoteMediaClient.Listener mCastListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            updateClosedCaptionState();
        }

        @Override
        public void onMetadataUpdated() {
            updateClosedCaptionState();
        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {
            updateClosedCaptionState();
        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SessionManager castContext;
        try {
            castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(this).getSessionManager();
        } catch (Exception e) {
            Log.w(TAG, "onCreate() error -> finish");
            Log.w(TAG, e);
            finish();
            castContext = null;
        }

        // finish() only marks the activity as finishing, so execution still continues to
        // super.onCreate below.
        if (castContext != null && castContext.getCurrentCastSession() != null && castContext.getCurrentCastSession().isConnected()) {
            try {
                castContext.getCurrentCastSession().getApplicationMetadata();
            } catch (IllegalStateException e) {
                castContext.endCurrentSession(true);
                Log.w(TAG, "onCreate() error -> finish");
                Log.w(TAG, e);
                finish();
            }
        } else if (castContext != null) {
            castContext.endCurrentSession(true);
            Log.w(TAG, "onCreate() error -> finish");
            finish();
        }


        // Any finish() call above runs before mCastManager is assigned, so toMainPage() returns
        // early for those calls.
        super.onCreate(savedInstanceState);

        //Adjust the screen orientation of this cast video controller
        CastUtil.adjustOrientation(this);

        //Get the shared cast manager
        mCastManager = getCastManager();
        //particular cast player status change listener
        if (mCastManager != null && mCastManager.getRemoteMediaClient() != null) {
            mCastManager.getRemoteMediaClient().addListener(mCastListener);
        }
        //bind default CC button and deal with event of it clicked
        setupCCBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateClosedCaptionState();

    }

    /**
     * Every finish also opens the configured parent activity, whether closed by the user or by the
     * checks in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        toMainPage();
    }

    /**
     * Nothing is started when there is no manager, no configuration, or no parent activity class.
     */
    protected void toMainPage() {
        if (mCastManager == null || mCastManager.getCastConfiguration() == null) {
            return;
        }

        Class<?> clazz = mCastManager.getCastConfiguration().getVideoControllerParentActivity();
        if (clazz != null) {
            startActivity(new Intent(this, clazz));
        }
    }

    /**
     * Custom action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (mCastManager != null) {
            //Set custom actionbar
            getMenuInflater().inflate(R.menu.menu_cast_expanded_controller, menu);
            //Set custom MediaRouter button appearance
            mCastManager.setupMediaRouterButton(this, menu);


        }

        return true;
    }

    protected void setupCCBtn() {
        mClosedCaptionIcon = (ImageButton) findViewById(R.id.button_closed_captions);
        if (mCastManager == null || mClosedCaptionIcon == null) {
            return;
        }
        // The button stays disabled until updateClosedCaptionState() reads a known caption state.
        mClosedCaptionIcon.setEnabled(false);
        // When the captions preference is off, the button is hidden, and
        // updateClosedCaptionState() then skips it.
        if(mCastManager.getCastConfiguration() != null && mCastManager.getCastConfiguration().isEnableCaptionsPreference()) {
            mClosedCaptionIcon.setVisibility(View.VISIBLE);
            mClosedCaptionIcon.setOnClickListener(mCCBtnListener);
        } else {
            mClosedCaptionIcon.setVisibility(View.GONE);
        }
    }

    protected void updateClosedCaptionState() {
        if (mClosedCaptionIcon == null) {
            return;
        }
        NLCastManager manager = getCastManager();
        if (manager == null || View.GONE == mClosedCaptionIcon.getVisibility()) {
            return;
        }
        // A null result means the state is unknown, so the button is disabled and its selection is
        // left as it was.
        Boolean enable = manager.isEnableCC608();
        if (enable == null) {
            mClosedCaptionIcon.setEnabled(false);
        } else {
            mClosedCaptionIcon.setEnabled(true);
            setClosedCaptionSelected(enable);
        }
    }

    /**
     * Every call also stores the choice as 1 or 0 in private preferences, including the revert
     * after a failed request.
     */
    protected void setClosedCaptionSelected(boolean isSelected) {
        if (mClosedCaptionIcon == null) {
            return;
        }
        mClosedCaptionIcon.setSelected(isSelected);
        getSharedPreferences("_garlavo_default_media_configurator_audio", MODE_PRIVATE)
                .edit()
                .putInt("_closed_caption", isSelected ? 1 : 0)
                .apply();
    }

    @Override
    protected void onDestroy() {
        // This undoes the listener registration made in onCreate, so the listener is not left on
        // the remote client.
        if (mCastManager != null && mCastManager.getRemoteMediaClient() != null) {
            mCastManager.getRemoteMediaClient().removeListener(mCastListener);
        }
        super.onDestroy();
    }

    /**
     * Use {@link NLCast#getManager()} instead.
     *
     * @return the shared cast manager
     */
    @Deprecated
    protected NLCastManager getCastManager() {
        return NLCast.getManager();
    }

}
