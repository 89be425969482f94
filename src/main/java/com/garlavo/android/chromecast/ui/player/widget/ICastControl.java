/*
 * Contract for cast widgets: start casting a provider's item, and bind to a media controller.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.garlavo.android.chromecast.provider.NLCastProvider;

public interface ICastControl
{
    void onPlayVideo(NLCastProvider castProvider);

    void onBindCastController(UIMediaController castController);
}
