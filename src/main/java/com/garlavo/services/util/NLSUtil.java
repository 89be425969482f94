/*
 * Device and app facts for the services: a user agent string, a stable device id, the app's
 * version code and comma-joined lists. The user agent and version code read the app's own package
 * info through getPackageInfo, which turns a package that can't be found into null.
 */
package com.garlavo.services.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class NLSUtil {
    private static final String KEY_DEVICE_ID = "nls_device_id";

    /**
     * "package/versionName (Android release; model)".
     */
    public static String getNLUserAgent(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Without package info the version part is empty, giving for example "pkg/ (Android 12;
        // model)".
        return context.getPackageName() + "/" + (info != null ? info.versionName : "")
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The Android id; where it is unset, an id generated once and kept in the client's preferences,
     * so the device-link forms always carry the same id.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) return androidId;
        // The application context gives the same default preferences file whatever context is
        // passed in.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned and every
            // later call reads it back.
            sp.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * 0 when the package can not be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * {"a", "b"} gives "a,b"; null gives null.
     */
    public static String getStringSeparateByComma(String[] values) {
        return values == null ? null : TextUtils.join(",", values);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 are enough, since only basic fields such as versionName and versionCode are
            // read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
