/*
 * Keeps process-wide FreeWheel defaults in static fields and copies them into new parameter
 * objects. Call initial before the obtain methods; until then they pass a null server URL and
 * profile and a network ID of Integer.MIN_VALUE, which AdParams.isValid rejects.
 */
package com.garlavo.freewheel;

import android.text.TextUtils;

public class FWAdFactory {

    private static String sServerUrl;
    private static String sProfile;
    private static int sNetworkId = Integer.MIN_VALUE;

    /**
     * Empty strings and Integer.MIN_VALUE are ignored, so a later call replaces only the values it
     * supplies.
     */
    public static void initial(String serverUrl, String profile, int networkId) {
        if (!TextUtils.isEmpty(serverUrl))
            sServerUrl = serverUrl;
        if (!TextUtils.isEmpty(profile))
            sProfile = profile;
        if (networkId != Integer.MIN_VALUE)
            sNetworkId = networkId;
    }

    public static AdParams obtainDisplayAdParams(
            String sectionId, String customId, int width, int height) {
        return new AdParams(sServerUrl, sNetworkId, sProfile, sectionId, customId, width, height);
    }

    public static VideoAdParams obtainVideoAdParams(
            String videoAssetId, String customId) {
        return new VideoAdParams(sServerUrl, sNetworkId, sProfile, videoAssetId, customId);
    }

    public static String getServerUrl() {
        return sServerUrl;
    }

    public static String getProfile() {
        return sProfile;
    }

    public static int getNetworkId() {
        return sNetworkId;
    }
}
