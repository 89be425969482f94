/*
 * Container for the cast button, which asks the cast manager to add a media route button into it
 * once a UIMediaController is bound.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

public class CastControllerCastButtonView extends CastControllerBaseView {
    public CastControllerCastButtonView(Context context) {
        super(context);
    }

    public CastControllerCastButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerCastButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerCastButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindCastController(UIMediaController castController) {
        super.onBindCastController(castController);
        // The button is added only when both a manager and a bound controller are present.
        if (getCastManager() == null || castController == null) {
            return;
        }

        getCastManager().addMediaRouterButton(getContext(), this);
    }
}
