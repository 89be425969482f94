/*
 * Supplies the action bar with an NLMediaRouteButton and keeps its style in step. The chosen style
 * is stored so that a button created later picks it up, and it is pushed to the current button if
 * one already exists.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;

public class NLMediaRouteActionProvider extends MediaRouteActionProvider {

    /**
     * Only the most recently created button is kept, so setCastButtonStyle restyles just that one.
     */
    private NLMediaRouteButton mMediaRouteButton;
    private boolean isWhiteBtn = true;

    /**
     * Creates a new MediaRouteActionProvider.
     *
     * @param context
     */
    public NLMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        mMediaRouteButton = new NLMediaRouteButton(getContext());
        mMediaRouteButton.setCastButtonStyle(isWhiteBtn);
        return mMediaRouteButton;
    }

    public void setCastButtonStyle(boolean isWhite) {
        isWhiteBtn = isWhite;
        if (mMediaRouteButton != null) {
            mMediaRouteButton.setCastButtonStyle(isWhite);
        }
    }
}
