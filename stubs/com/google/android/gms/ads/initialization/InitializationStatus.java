// Stand-in for the Google Mobile Ads API (not served by any registry): adapter states (none here).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
