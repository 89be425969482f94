package com.garlavo.android.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.c_2;
import com.google.android.gms.cast.framework.h;
import com.google.android.gms.cast.framework.m;
import com.google.android.gms.cast.framework.media.a_2;

import java.util.List;

/**
 * Reads the static configuration. setCastConfiguration must run before getCastOptions, or the
 * first access throws NullPointerException.
 */
public class NLCastOptionsProvider implements h {

    private static NLCastConfiguration sCastConfiguration;

    static void setCastConfiguration(NLCastConfiguration castConfiguration) {
        NLCastOptionsProvider.sCastConfiguration = castConfiguration;
    }

    @Override
    public c_2 getCastOptions(Context context) {

        // Picker, notification options and controller activity name come from the same
        // configuration, so media and notification settings name the same controller activity.
        a_2 mediaOptions = new a_2.a_3()
                .a(sCastConfiguration.getImagePicker())
                .a(sCastConfiguration.getNotificationOptions())
                .a(sCastConfiguration.getVideoControllerActivity().getName())
                .a();

        return new c_2.a_2()
                .a(sCastConfiguration.getAppId())
                .a(mediaOptions)
                .a(sCastConfiguration.getVolumeIncrement())
                .a(sCastConfiguration.isStopOnDisconnect())
                .b(sCastConfiguration.isEnableWifiReconnect())
                .a();
    }

    @Override
    public List<m> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
