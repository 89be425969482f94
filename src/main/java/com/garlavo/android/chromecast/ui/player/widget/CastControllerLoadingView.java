/*
 * Shows a buffering spinner for casting: it is visible only while the manager reports buffering,
 * and it hides on every progress tick. When a media controller is bound, it registers itself as
 * that controller's loading indicator.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

public class CastControllerLoadingView extends CastControllerBaseView
{

    public CastControllerLoadingView(Context context)
    {
        super(context);
    }

    public CastControllerLoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CastControllerLoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerLoadingView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onBindCastController(UIMediaController castController)
    {
        // A null controller is ignored, so visibility is left to the status callbacks.
        if (castController == null) return;

        castController.bindViewToLoadingIndicator(this);
    }

    @Override
    public void onStatusUpdated()
    {
        super.onStatusUpdated();

        // A null manager counts as not buffering, so the view hides.
        if (getCastManager() != null && MediaStatus.PLAYER_STATE_BUFFERING == getCastManager().getPlaybackStatus())
        {
            showView(this);
        }
        else
        {
            hideView(this);
        }
    }

    @Override
    public void onProgressUpdated(long progress, long duration)
    {
        super.onProgressUpdated(progress, duration);

        // Hidden on every tick whatever the status; the next buffering status shows it again.
        setVisibility(GONE);
    }
}
