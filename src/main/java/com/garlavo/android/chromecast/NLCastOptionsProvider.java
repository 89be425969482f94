/*
 * Supplies the cast framework's options by translating the static configuration into
 * CastMediaOptions and CastOptions.
 */
package com.garlavo.android.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.List;

public class NLCastOptionsProvider implements OptionsProvider {

    /**
     * setCastConfiguration must run before the framework asks for options, because getCastOptions
     * dereferences this field without a null check.
     */
    private static NLCastConfiguration sCastConfiguration;

    static void setCastConfiguration(NLCastConfiguration castConfiguration) {
        NLCastOptionsProvider.sCastConfiguration = castConfiguration;
    }

    @Override
    public CastOptions getCastOptions(Context context) {

        // The expanded controller and the notification target both use the configured video
        // controller activity, so replacing it in the configuration changes both.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(sCastConfiguration.getImagePicker())
                .setNotificationOptions(sCastConfiguration.getNotificationOptions())
                .setExpandedControllerActivityClassName(sCastConfiguration.getVideoControllerActivity().getName())
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(sCastConfiguration.getAppId())
                .setCastMediaOptions(mediaOptions)
                .setVolumeDeltaBeforeIceCreamSandwich(sCastConfiguration.getVolumeIncrement())
                .setStopReceiverApplicationWhenEndingSession(sCastConfiguration.isStopOnDisconnect())
                .setEnableReconnectionService(sCastConfiguration.isEnableWifiReconnect())
                .build();
    }

    /**
     * Registers no extra session providers.
     */
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
