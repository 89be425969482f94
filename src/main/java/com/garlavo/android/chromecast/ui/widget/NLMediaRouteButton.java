/*
 * Media route button whose visibility is gated by a support flag. setSupport combines the caller's
 * flag with the cast manager's device availability. The setVisibility override then forces GONE
 * whenever that result is false, so neither caller code nor the framework can show the button.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import androidx.mediarouter.app.MediaRouteButton;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.R;

public class NLMediaRouteButton extends MediaRouteButton {

    private boolean mSupport;

    public NLMediaRouteButton(Context context) {
        super(context);
    }

    public NLMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCastButtonStyle(boolean isDark) {
        setRemoteIndicatorDrawable(getResources().getDrawable(isDark ? R.drawable.mr_button_dark : R.drawable.mr_button_light));
    }

    public void setSupport(boolean support) {
        // Device availability is sampled only here, so a later change in availability takes effect
        // only after setSupport is called again.
        mSupport = support && NLCast.getManager().isCastDeviceAvailable();
        setVisibility(mSupport ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // mSupport starts false, so every visibility request made before setSupport(true) becomes
        // GONE.
        super.setVisibility(mSupport ? visibility : View.GONE);
    }
}
