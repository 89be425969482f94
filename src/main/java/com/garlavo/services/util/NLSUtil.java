package com.garlavo.services.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class NLSUtil {

    /**
     * "package/versionName (Android release; model)".
     */
    public static String getNLUserAgent(Context context) {
        PackageInfo info = getPackageInfo(context);
        return context.getPackageName() + "/" + (info != null ? info.versionName : "")
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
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
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
