/*
 * Drives the cast connection widget: it fills a two-team layout or a single-item layout from a
 * cast provider, then either plays at once or shows a tab-to-cast panel with queue buttons. cast()
 * is the entry point; it falls back to the listener when there is no connected manager or no
 * provider, fills the content, and hands the choice to checkTabToView. Each image slot owns one
 * load task, and a new request destroys the old task first. Status and progress callbacks from the
 * base view toggle the buffering spinner and bring back the connection panel. All casting state is
 * read from NLCast.getManager() on each call.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.provider.NLCastImageTask;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastUtil;

public class CastControllerConnectionView extends CastControllerBaseView
{
    /**
     * Only written by setMinimized and read by isMinimized(); no other method here checks it.
     */
    private boolean isMinimized;
    private View mContentView;
    private View mConnectionPanel, mTabToPanel;
    private TextView mCastingTo;
    private TextView mTabTo;
    private View mLoadingView;
    private View mMiniView;
    private View mBtnAddToQueue, mBtnPlayNow, mBtnPlayNext;

    private View mContentNormal;
    private ImageView mNormalImage;
    private TextView mNormalName;
    private TextView mNormalDescription;

    private View mContentTeam;
    private ImageView mTeamLeftLogo;
    private TextView mTeamLeftName;
    private ImageView mTeamRightLogo;
    private TextView mTeamRightName;

    /**
     * One task per image slot is kept so that the next request can destroy a pending load before
     * it starts its own.
     */
    private NLCastImageTask mLeftLogoTask;
    private NLCastImageTask mRightLogoTask;
    private NLCastImageTask mNormalImageTask;

    public CastControllerConnectionView(Context context)
    {
        super(context);
    }

    public CastControllerConnectionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CastControllerConnectionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerConnectionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onFinishInflate()
    {
        // The base view's own setup runs first, before this class looks up its children.
        super.onFinishInflate();

        // Children are looked up once here; setContent and setTeamLogo null-check the content
        // views they use, so a layout may leave those out.
        mConnectionPanel = findViewById(R.id.cast_connection_panel);
        mContentView = findViewById(R.id.cast_connection_content_view);
        mMiniView = findViewById(R.id.cast_connection_mini_view);
        mLoadingView = findViewById(R.id.cast_loading_view);

        mContentNormal = findViewById(R.id.cast_connection_normal_root);
        mNormalImage = (ImageView) findViewById(R.id.cast_connection_normal_image);
        mNormalName = (TextView) findViewById(R.id.cast_connection_normal_name);
        mNormalDescription = (TextView) findViewById(R.id.cast_connection_normal_desc);

        mContentTeam = findViewById(R.id.cast_connection_team_root);
        mTeamLeftLogo = (ImageView) findViewById(R.id.cast_connection_team_left_img);
        mTeamLeftName = (TextView) findViewById(R.id.cast_connection_team_left_name);
        mTeamRightLogo = (ImageView) findViewById(R.id.cast_connection_team_right_img);
        mTeamRightName = (TextView) findViewById(R.id.cast_connection_team_right_name);

        mCastingTo = (TextView) findViewById(R.id.cast_casting_to_text);

        mTabToPanel = findViewById(R.id.cast_connection_tab_to_panel);
        mTabTo = (TextView) findViewById(R.id.cast_tab_to_cast);

        mBtnAddToQueue = findViewById(R.id.cast_btn_add_to_playlist_img);
        mBtnPlayNow = findViewById(R.id.cast_btn_play_now_img);
        mBtnPlayNext = findViewById(R.id.cast_btn_play_next_img);

        // The versus label is static text and is set only once, at inflation.
        CastUtil.setText(this, R.id.cast_connection_team_vs, R.string.nl_cast_vs);

        // Fills the casting-to labels at once; onConnectionChange refreshes them later.
        setDeviceName();
    }

    public void showConnectionView()
    {
        // Swaps the tab-to panel for the connection panel, then runs onStatusUpdated so that the
        // spinner matches the current playback state right away.
        showView(this);
        hideView(mTabToPanel);
        showView(mConnectionPanel);

        onStatusUpdated();
    }

    public boolean isMinimized()
    {
        return isMinimized;
    }

    public void setMinimized(boolean minimized)
    {
        // Exactly one of the mini view and the full content is visible after this call.
        isMinimized = minimized;

        if (minimized)
        {
            showView(mMiniView);
            hideView(mContentView);
        }
        else
        {
            showView(mContentView);
            hideView(mMiniView);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // TAB-TO-CAST Panel methods
    ///////////////////////////////////////////////////////////////////////////

    public void showTabToView(final NLCastProvider castProvider, final OnPlayNowListener listener)
    {
        // Shows the tab-to-cast panel and offers one button for each queue action allowed for this
        // provider.
        showView(this);
        hideView(mConnectionPanel);
        showView(mTabToPanel);

        // All three buttons start hidden, so a button from an earlier call does not stay visible
        // when the new list is shorter.
        mBtnAddToQueue.setVisibility(GONE);
        mBtnPlayNow.setVisibility(GONE);
        mBtnPlayNext.setVisibility(GONE);

        NLCastManager.QueueButton[] buttons;
        // With the playlist off, only play-now is offered; for example, buttons = [PLAY_NOW] makes
        // only mBtnPlayNow visible.
        if (NLCast.getManager().isEnablePlaylist())
        {
            buttons = NLCast.getManager().getQueueButtonStatus();
        }
        else
        {
            buttons = new NLCastManager.QueueButton[]{NLCastManager.QueueButton.PLAY_NOW};
        }

        // With no provider or no buttons, no button could act, so the listener is called directly
        // instead.
        if (castProvider != null && buttons != null && buttons.length > 0)
        {
            // A repeated entry only sets the same button's listener again, and values not matched
            // below are skipped.
            for (final NLCastManager.QueueButton button : buttons)
            {
                if (NLCastManager.QueueButton.ADD_TO_QUEUE == button)
                {
                    mBtnAddToQueue.setVisibility(VISIBLE);
                    // Each click listener captures this call's provider and replaces the listener
                    // from any earlier call.
                    mBtnAddToQueue.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onAddToQueueClicked(castProvider);
                        }
                    });
                }
                else if (NLCastManager.QueueButton.PLAY_NOW == button)
                {
                    mBtnPlayNow.setVisibility(VISIBLE);
                    mBtnPlayNow.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onPlayNowClicked(castProvider, listener);
                        }
                    });
                }
                else if (NLCastManager.QueueButton.PLAY_NEXT == button)
                {
                    mBtnPlayNext.setVisibility(VISIBLE);
                    mBtnPlayNext.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onPlayNextClicked(castProvider);
                        }
                    });
                }
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onPlay();
            }
        }
    }

    protected void onAddToQueueClicked(NLCastProvider castProvider)
    {
        // The provider is queued in the manager first, then the type-0 toast confirms it.
        NLCast.getManager().addToQueue(castProvider);

        showMessage(0, castProvider);
    }

    protected void onPlayNowClicked(NLCastProvider castProvider, final OnPlayNowListener listener)
    {
        // Unlike the other two buttons, no manager call is made here; onPlay switches to the
        // connection panel and leaves playback to the listener.
        onPlay(listener);
        showMessage(1, castProvider);
    }

    protected void onPlayNextClicked(NLCastProvider castProvider)
    {
        // The manager puts the provider next in line, then the type-2 toast confirms it.
        NLCast.getManager().playNext(castProvider);

        showMessage(2, castProvider);
    }

    ///////////////////////////////////////////////////////////////////////////
    // CASTING LOADING Panel methods
    ///////////////////////////////////////////////////////////////////////////

    public void showLoading()
    {
        // The spinner is shown over whichever panel is current, and the whole view is made visible
        // too.
        showView(this);
        showView(mLoadingView);
    }

    public void hideLoading()
    {
        // Only the spinner is hidden; the view and its panels keep their visibility.
        hideView(mLoadingView);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Updates methods
    ///////////////////////////////////////////////////////////////////////////

    // type: 0 = added to queue, 1 = play now, 2 = play next
    protected void showMessage(int type, NLCastProvider castProvider)
    {
        // A null provider shows no toast at all, even for type 1, which does not use the name; a
        // type outside 0 to 2 also shows nothing.
        if (castProvider == null) return;

        switch (type)
        {
            case 0:
                // The text is the item name, a space, then the resource string; for example, name
                // "Game 1" gives "Game 1 " followed by the added-to-queue text.
                Toast.makeText(getContext(), castProvider.getName() + " " + NLCast.getManager().getString(R.string.nl_cast_addedtoqueue), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // The play-now toast uses only the resource string, with no item name.
                Toast.makeText(getContext(), NLCast.getManager().getString(R.string.nl_cast_queueplaynow), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getContext(), castProvider.getName() + " " + NLCast.getManager().getString(R.string.nl_cast_queueplaynext), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onConnectionChange(boolean connected)
    {
        // The base view handles the change first; the labels then reread the device name, so a new
        // or empty name is shown.
        super.onConnectionChange(connected);

        setDeviceName();
    }

    public void setDeviceName()
    {
        String text = NLCast.getManager().getDeviceName();
        // A null or empty name clears both labels instead of showing the prefix alone.
        if (!TextUtils.isEmpty(text))
        {
            // Each label is a localized prefix, a space and the device name; for example, prefix P
            // with name "Living Room" gives "P Living Room".
            CastUtil.setText(mCastingTo, NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_castingto) + " " + text);
            CastUtil.setText(mTabTo, NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_tabtocast) + " " + text);
        }
        else
        {
            CastUtil.setText(mCastingTo, null);
            CastUtil.setText(mTabTo, null);
        }
    }

    /**
     * Returns true only when the tab-to-cast panel is left waiting for a button press; every path
     * that plays or falls back returns false.
     */
    public boolean cast(NLCastProvider castProvider, boolean isForcePlay, OnPlayNowListener playNowListener)
    {
        final NLCastManager manager = NLCast.getManager();
        // With no manager, no connection or no provider, the listener is told to play and nothing
        // is shown.
        if (manager == null || !manager.isConnected() || castProvider == null)
        {
            if (playNowListener != null) playNowListener.onPlay();
            return false;
        }

        // Content is filled before the decision, so both the connection panel and the tab-to panel
        // show the new item.
        setContent(castProvider);

        // If this content id is already casting, no prompt is needed and the connection panel is
        // shown at once.
        if (!manager.isCasting(castProvider.getContentId()))
        {
            // For example, when a different video is casting and isForcePlay is false,
            // checkTabToView shows the panel and returns false, so cast returns true.
            return !checkTabToView(castProvider, isForcePlay, playNowListener);
        }
        else
        {
            onPlay(playNowListener);
            return false;
        }
    }

    public void setContent(NLCastProvider castProvider)
    {
        // A null provider leaves the previous content on screen.
        if (castProvider == null) return;

        if (castProvider.isGame())
        {
            // isSportHomeFirst puts the home team on the left when true and the away team on the
            // left when false; all four ternaries use the same test, so each logo stays beside its
            // own name.
            String imageLeft = castProvider.isSportHomeFirst() ? castProvider.getHomeTeamLogo() : castProvider.getAwayTeamLogo();
            String nameLeft = castProvider.isSportHomeFirst() ? castProvider.getHomeTeamName() : castProvider.getAwayTeamName();
            String imageRight = castProvider.isSportHomeFirst() ? castProvider.getAwayTeamLogo() : castProvider.getHomeTeamLogo();
            String nameRight = castProvider.isSportHomeFirst() ? castProvider.getAwayTeamName() : castProvider.getHomeTeamName();

            setTeamLogo(imageLeft, imageRight);

            if (mTeamLeftName != null)
            {
                // A null name is shown as empty text.
                mTeamLeftName.setText(nameLeft == null ? "" : nameLeft);
            }

            if (mTeamRightName != null)
            {
                mTeamRightName.setText(nameRight == null ? "" : nameRight);
            }

            // The team layout and the normal layout are never visible together.
            showView(mContentTeam);
            hideView(mContentNormal);
        }
        else
        {
            if (mNormalName != null)
            {
                mNormalName.setText(castProvider.getName() == null ? "" : castProvider.getName());
            }

            if (mNormalDescription != null)
            {
                mNormalDescription.setText(castProvider.getDescription() == null ? "" : castProvider.getDescription());
            }

            if (mNormalImage != null)
            {
                // The old image is cleared at once, so the previous item's art does not show while
                // the new one loads.
                mNormalImage.setImageDrawable(null);
                if (mNormalImageTask != null)
                {
                    mNormalImageTask.destroy();
                }

                // A new task is started on each call; its listener shows the bitmap, or the album
                // placeholder when the load gives null.
                mNormalImageTask = new NLCastImageTask(getContext(), castProvider.getImage(), mNormalImageListener);
                mNormalImageTask.execute();
            }

            showView(mContentNormal);
            hideView(mContentTeam);
        }
    }

    /**
     * On a null bitmap the team placeholder is shown. The view is used without a null check
     * because setTeamLogo starts this task only after checking the view.
     */
    private final NLCastImageTask.OnImageLoadedListener mLeftLogoListener = new NLCastImageTask.OnImageLoadedListener()
    {
        @Override
        public void onImageLoaded(Bitmap bitmap)
        {
            if (bitmap != null)
            {
                mTeamLeftLogo.setImageBitmap(bitmap);
            }
            else
            {
                mTeamLeftLogo.setImageResource(R.drawable.cast_icon_controller_dialog_team_placeholder);
            }
        }
    };

    /**
     * Same as the left listener, for the right logo view.
     */
    private final NLCastImageTask.OnImageLoadedListener mRightLogoListener = new NLCastImageTask.OnImageLoadedListener()
    {
        @Override
        public void onImageLoaded(Bitmap bitmap)
        {
            if (bitmap != null)
            {
                mTeamRightLogo.setImageBitmap(bitmap);
            }
            else
            {
                mTeamRightLogo.setImageResource(R.drawable.cast_icon_controller_dialog_team_placeholder);
            }
        }
    };

    /**
     * Non-game items fall back to the album-art placeholder instead of the team one.
     */
    private final NLCastImageTask.OnImageLoadedListener mNormalImageListener = new NLCastImageTask.OnImageLoadedListener()
    {
        @Override
        public void onImageLoaded(Bitmap bitmap)
        {
            if (bitmap != null)
            {
                mNormalImage.setImageBitmap(bitmap);
            }
            else
            {
                mNormalImage.setImageResource(R.drawable.cast_album_art_placeholder);
            }
        }
    };

    protected void setTeamLogo(String leftImageUrl, String rightImageUrl)
    {
        // Each side is handled on its own: clear the view, destroy the pending task, then start a
        // new load for the given URL.
        if (mTeamLeftLogo != null)
        {
            mTeamLeftLogo.setImageDrawable(null);
            if (mLeftLogoTask != null)
            {
                mLeftLogoTask.destroy();
            }

            mLeftLogoTask = new NLCastImageTask(getContext(), leftImageUrl, mLeftLogoListener);
            mLeftLogoTask.execute();
        }

        if (mTeamRightLogo != null)
        {
            mTeamRightLogo.setImageDrawable(null);
            if (mRightLogoTask != null)
            {
                mRightLogoTask.destroy();
            }

            mRightLogoTask = new NLCastImageTask(getContext(), rightImageUrl, mRightLogoListener);
            mRightLogoTask.execute();
        }
    }

    @Override
    public void onStatusUpdated()
    {
        super.onStatusUpdated();


        // The spinner shows only while the player state is buffering; any other state hides it.
        if (NLCast.getManager().getPlaybackStatus() == MediaStatus.PLAYER_STATE_BUFFERING)
        {
            showView(mLoadingView);
        }
        else
        {
            hideView(mLoadingView);
        }
    }

    @Override
    public void onProgressUpdated(long progress, long duration)
    {
        super.onProgressUpdated(progress, duration);

        // Each progress tick for the video the base view counts as current brings back the
        // connection panel, which also hides the tab-to panel and refreshes the spinner.
        if (isCastingCurrentVideo())
        {
            showConnectionView();
        }
    }

    @Override
    public void onMetadataUpdated()
    {
        // Only delegates; metadata changes do not alter this view's content.
        super.onMetadataUpdated();
    }

    // Returns false only when the tab-to-cast panel is shown instead of playing right away.
    public boolean checkTabToView(NLCastProvider castProvider, boolean isForcePlay, OnPlayNowListener listener)
    {
        // When not connected, the listener is called without switching panels, and true tells
        // cast() there is no prompt.
        if (!NLCast.getManager().isConnected())
        {
            if (listener != null)
            {
                listener.onPlay();
            }

            return true;
        }

        // Force play skips the prompt even when another video is casting.
        if (isForcePlay)
        {
            onPlay(listener);
            return true;
        }

        MediaInfo mediaInfo = NLCast.getManager().getMediaInfo();
        // With nothing casting, or no media info, there is nothing on the receiver to prompt
        // about, so it plays directly.
        if (!NLCast.getManager().isCastingVideo() || mediaInfo == null)
        {
            onPlay(listener);
            return true;
        }

        // Playing the same content needs no prompt; a different casting video leads to the tab-to
        // panel.
        if (NLCast.getManager().isCasting(castProvider.getContentId()))
        {
            onPlay(listener);
            return true;
        }
        else
        {
            showTabToView(castProvider, listener);
            return false;
        }
    }

    protected void onPlay(OnPlayNowListener listener)
    {
        // The panel switches before the listener runs.
        showConnectionView();

        if (listener != null)
        {
            listener.onPlay();
        }
    }
}
