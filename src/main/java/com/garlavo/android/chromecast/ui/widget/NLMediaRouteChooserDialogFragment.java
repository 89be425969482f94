package com.garlavo.android.chromecast.ui.widget;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

/**
 * Route chooser that NLVideoMediaRouteDialogFactory styles with CastDialogTheme.
 */
public class NLMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {
}
