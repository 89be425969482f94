/*
 * Dialog fragment that builds an NLVideoMediaRouteControllerDialog and configures it from two
 * flags, both true by default. onCreateControllerDialog copies both flags into each new dialog and
 * keeps a reference to it. After that, only the cast-activity flag is pushed straight to the live
 * dialog.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.os.Bundle;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class NLMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {

    private NLVideoMediaRouteControllerDialog mControllerDialog;
    private boolean mEnableVolumeControl = true;
    private boolean mEnableCastControllerActivity = true;

    public void setEnableVolumeControl(boolean enableVolumeControl) {
        // Unlike the cast-activity setter, this does not update a dialog that already exists; the
        // value is applied only when the next dialog is created.
        this.mEnableVolumeControl = enableVolumeControl;
    }

    public boolean isEnableVolumeControl() {
        return mEnableVolumeControl;
    }

    public boolean isEnableCastControllerActivity() {
        return mEnableCastControllerActivity;
    }

    public void setEnableCastControllerActivity(boolean enableCastControllerActivity) {
        this.mEnableCastControllerActivity = enableCastControllerActivity;
        // The dialog is null until onCreateControllerDialog has run; before that, the flag is only
        // stored and is applied at creation.
        if (mControllerDialog != null) {
            mControllerDialog.setEnableCastTargetActivity(enableCastControllerActivity);
        }
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        NLVideoMediaRouteControllerDialog controllerDialog = new NLVideoMediaRouteControllerDialog(context, getTheme());
        controllerDialog.setVolumeControlEnabled(mEnableVolumeControl);
        controllerDialog.setEnableCastTargetActivity(mEnableCastControllerActivity);
        // This reference lets setEnableCastControllerActivity reach the dialog after it has been
        // built.
        mControllerDialog = controllerDialog;
        return controllerDialog;
    }

}
