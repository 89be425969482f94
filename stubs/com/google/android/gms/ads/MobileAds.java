// Stand-in for the Google Mobile Ads API (not served by any registry): SDK start, nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Answers at once with no adapters, unlike the SDK.
            listener.onInitializationComplete(Collections::emptyMap);
        }
    }
}
