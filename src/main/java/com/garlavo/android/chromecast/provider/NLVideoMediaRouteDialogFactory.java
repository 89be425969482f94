/*
 * Supplies the dialog fragments that a media route button shows: a controller dialog built by
 * onCreateControllerDialogFragment and a chooser dialog built by onCreateChooserDialogFragment,
 * both styled STYLE_NORMAL with CastDialogTheme. The two flags are plain state read only when a
 * controller dialog is created, so changing them affects dialogs made afterwards, not one already
 * showing.
 */
package com.garlavo.android.chromecast.provider;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteChooserDialogFragment;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteControllerDialogFragment;

public class NLVideoMediaRouteDialogFactory extends MediaRouteDialogFactory {

    /**
     * Defaults to true and is copied into each new controller fragment along with
     * mEnableCastControllerActivity; the chooser fragment never receives either flag.
     */
    private boolean mEnableVolumeControl = true;

    private boolean mEnableCastControllerActivity = true;

    public NLVideoMediaRouteDialogFactory() {
        super();
    }

    public void setEnableVolumeControl(boolean enableVolumeControl) {
        mEnableVolumeControl = enableVolumeControl;
    }

    public boolean isEnableVolumeControl() {
        return mEnableVolumeControl;
    }

    public boolean isEnableCastControllerActivity() {
        return mEnableCastControllerActivity;
    }

    public void setEnableCastControllerActivity(boolean enableCastControllerActivity) {
        mEnableCastControllerActivity = enableCastControllerActivity;
    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        NLMediaRouteControllerDialogFragment fragment = new NLMediaRouteControllerDialogFragment();
        fragment.setStyle(
                DialogFragment.STYLE_NORMAL,
                R.style.CastDialogTheme);
        // Settings are pushed in before the fragment is returned, so the fragment holds a snapshot
        // of this factory's flags at creation time.
        fragment.setEnableVolumeControl(mEnableVolumeControl);
        fragment.setEnableCastControllerActivity(mEnableCastControllerActivity);
        return fragment;
    }

    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        NLMediaRouteChooserDialogFragment fragment = new NLMediaRouteChooserDialogFragment();
        fragment.setStyle(
                DialogFragment.STYLE_NORMAL,
                R.style.CastDialogTheme);
        return fragment;
    }
}
