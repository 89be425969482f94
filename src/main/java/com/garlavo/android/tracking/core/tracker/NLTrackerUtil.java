/*
 * Static helpers that gather device and app details for tracking payloads and log parameter maps.
 * The Builder in NLCommonTracker calls the getters for OS version, device type, client id, app
 * version name and code, app type and carrier name. getClientId delegates to getDeviceId, which
 * tries several identifiers in turn and returns the first usable one. NLTrackerParamUtil checks
 * the result of a JS engine call against the original params and logs both when debug logging is
 * on.
 */
package com.garlavo.android.tracking.core.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class NLTrackerUtil {

    /**
     * These match the keys written by NLTrackingMediaParams and NLTrackingEventParams; index 0
     * decides whether a summary line is logged, and indexes 1 and 2 fill it.
     */
    private static final String[] MEDIA_KEYS = new String[]{
            "_mediaStatus",
            "_mediaType",
            "_mediaAction"
    };
    private static final String[] EVENT_KEYS = new String[]{
            "_trackType",
            "_trackCategory",
            "_trackAction"
    };

    public static class NLTrackerParamUtil {

        public static final String EVENT_UNDEFINED = "EVENTUNDEFINED";

        /**
         * Returns true only when result is non-empty, map is non-null and result's "errorCode" is
         * not "EVENTUNDEFINED"; that code logs the error message as a warning instead. Unlike the
         * Map overload, an empty map still passes. Logging happens only in debug mode, but the
         * return value does not depend on it.
         */
        public static boolean checkParamsMapValid(
                String tag, String errTag,
                Map<String, String> result, NLTrackingBasicParams map) {
            boolean isValid = false;
            if ((result != null) && (result.size() > 0) && (map != null)) {
                String errorCode = result.get("errorCode");
                if (EVENT_UNDEFINED.equals(errorCode)) {
                    String message = result.get("errorMsg");
                    NLTrackerLog.w(errTag, "JS engine parse data failed." +
                            "[" + errorCode + "][" + message + "]");
                } else {
                    NLTrackerLog.v(tag, "------------------------------------------------------------");
                    // The summary line is written only when the type key holds a value; category
                    // and action may print as null.
                    if (map.get(EVENT_KEYS[0]) != null) {
                        NLTrackerLog.i(tag, "[EVENT] [" + map.get(EVENT_KEYS[0])
                                + "," + map.get(EVENT_KEYS[1])
                                + "," + map.get(EVENT_KEYS[2]) + "]");
                    }
                    if (map.get(MEDIA_KEYS[0]) != null) {
                        NLTrackerLog.i(tag, "[MEDIA] [" + map.get(MEDIA_KEYS[0])
                                + "," + map.get(MEDIA_KEYS[1])
                                + "," + map.get(MEDIA_KEYS[2]) + "]");
                    }
                    NLTrackerLog.d(tag, "params: " + map.toString());
                    NLTrackerLog.v(tag, "++'javascript'");
                    NLTrackerLog.d(tag, "params (JS): [" + result.size() +
                            "] " + result.toString());
                    NLTrackerLog.v(tag, "------------------------------------------------------------");
                    isValid = true;
                }
            } else {
                NLTrackerLog.d(tag, "HashMap<?, ?> params is empty!");
            }
            return isValid;
        }

        /**
         * Same checks as the overload above, but the map must also hold at least one entry, and
         * the parameter dumps are logged under errTag rather than tag.
         */
        public static boolean checkParamsMapValid(
                String tag, String errTag,
                Map<String, String> result, Map<String, Object> map) {
            boolean isValid = false;
            if ((result != null) && (result.size() > 0)
                    && (map != null) && (map.size() > 0)) {
                String errorCode = result.get("errorCode");
                if (EVENT_UNDEFINED.equals(errorCode)) {
                    String message = result.get("errorMsg");
                    NLTrackerLog.w(errTag, "JS engine parse data failed." +
                            "[" + errorCode + "][" + message + "]");
                } else {
                    NLTrackerLog.v(tag, "------------------------------------------------------------");
                    if (map.get(EVENT_KEYS[0]) != null) {
                        NLTrackerLog.i(tag, "[EVENT] [" + map.get(EVENT_KEYS[0])
                                + "," + map.get(EVENT_KEYS[1])
                                + "," + map.get(EVENT_KEYS[2]) + "]");
                    }
                    if (map.get(MEDIA_KEYS[0]) != null) {
                        NLTrackerLog.i(tag, "[MEDIA] [" + map.get(MEDIA_KEYS[0])
                                + "," + map.get(MEDIA_KEYS[1])
                                + "," + map.get(MEDIA_KEYS[2]) + "]");
                    }
                    NLTrackerLog.d(errTag, "params: [" + map.size() +
                            "] " + map.toString());
                    NLTrackerLog.v(errTag, "++'javascript'");
                    NLTrackerLog.d(errTag, "params (JS): [" + result.size() +
                            "] " + result.toString());
                    NLTrackerLog.v(tag, "------------------------------------------------------------");
                    isValid = true;
                }
            } else {
                NLTrackerLog.d(errTag, "HashMap<?, ?> params is empty!");
            }
            return isValid;
        }

    }

    private static final String UNKNOWN = "unknown";
    private static final String ANDROID = "android";

    private static final int PHONE_DPI = 500;

    private static boolean isBlankSpace(String str) {
        return (str == null) || (str.trim().length() == 0);
    }

    /**
     * Returns null for a null context or when the package lookup throws; the exception is printed,
     * not rethrown.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        PackageManager pm = null;
        PackageInfo pi = null;
        if (context == null) {
            return null;
        }
        /**
         * 获取AppVersionName
         */
        try {
            pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the code as text, e.g. 42 becomes "42"; a null context or a failed lookup returns
     * null rather than "-1".
     */
    public static String getAppVersioCode(Context context) {
        int versionCode = -1;
        PackageManager pm = null;
        PackageInfo pi = null;
        if (context == null) {
            return null;
        }
        /**
         * 获取AppVersionCode
         */
        try {
            pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return String.valueOf(versionCode);
    }

    /**
     * Only the phone and tablet codes can come from here, chosen by isTablet.
     */
    public static String getAppType(Context context) {
        return (NLTrackerUtil.isTablet(context) ?
                NLCommonTracker.Builder.AppType.ANDROID_TABLET :
                NLCommonTracker.Builder.AppType.ANDROID_PHONE).getType();
    }

    /**
     * Compares the shorter screen side in density-independent pixels with PHONE_DPI. Example: 1080
     * px at density 3.0 gives 360, a phone; 1600 px at density 2.0 gives 800, a tablet. Exactly
     * 500 counts as a phone.
     */
    private static boolean isTablet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float isPhone = Math.min(metrics.widthPixels, metrics.heightPixels);
        float dpi = isPhone / metrics.density;
        return dpi > PHONE_DPI;
    }

    /**
     * Example: release "10" yields "android+10"; lower-casing with Locale.US keeps the result
     * independent of the device language.
     */
    public static String getOsVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append(ANDROID).append("+").append(Build.VERSION.RELEASE);
        return sb.toString().toLowerCase(Locale.US);
    }

    /**
     * Tries sources in order and returns the first usable one: the telephony device id if it is
     * all digits and not all zeros, then the subscriber id, then the build serial, then the secure
     * Android id, else null. Each stage swallows its exceptions, such as a SecurityException from
     * a missing permission, and falls through to the next.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            Pattern digital = Pattern.compile("\\d+");
            Pattern zero = Pattern.compile("[0]+");
            // IMEI
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    // A value like "000000" passes the digit pattern but also matches the zeros
                    // pattern, so it is rejected and the subscriber id is tried.
                    if (digital.matcher(deviceId).matches() && !zero.matcher(deviceId).matches()) {
                        return deviceId;
                    }
                }

                // IMSI
                deviceId = tm.getSubscriberId();
                if (!TextUtils.isEmpty(deviceId))
                    return deviceId;
            }
        } catch (Exception e) {
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                deviceId = Build.SERIAL;
            } else {
                // Reads ro.serialno through reflection. Its default "unknown" is skipped below,
                // like the placeholder serial.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class,
                        String.class);
                deviceId = (String) get.invoke(c, "ro.serialno",
                        UNKNOWN);
            }

            // An empty value from either branch also falls through to the Android id stage.
            if (!TextUtils.isEmpty(deviceId) && !UNKNOWN.equals(deviceId))
                return deviceId;
        } catch (Exception e) {
        }

        // Last resort; if the value is empty or the lookup throws, the method returns null.
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(deviceId))
                return deviceId;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Example: manufacturer "Maker" and model "Model X 2" yield "android+maker+model_x_2"; only
     * spaces are replaced, so other characters from the build values stay as they are.
     */
    public static String getDeviceType() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        StringBuilder sb = new StringBuilder();
        sb.append(ANDROID).append("+").append(manufacturer).append("+").append(model);
        return  sb.toString().toLowerCase(Locale.US).replace(" ", "_");
    }

    /**
     * Returns null when the context, the Wi-Fi service or its connection info is missing;
     * otherwise whatever WifiInfo reports, which may itself be null.
     */
    public static String getMac(Context context) {
        if (context == null) {
            return null;
        }
        String macAddress = null;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return macAddress;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return macAddress;
        }
        macAddress = info.getMacAddress();
        if (macAddress == null) {
            return macAddress;
        }
        return macAddress;
    }

    /**
     * The Builder stores this value as "_clientID", so it is null when every getDeviceId source
     * fails.
     */
    public static String getClientId(Context context) {
        return getDeviceId(context);
    }

    /**
     * Returns "unknown" when the SIM operator name is empty or the lookup throws, including when
     * the telephony service is absent and the null manager causes a NullPointerException.
     */
    public static String getPhoneProviderName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simOperatorName = telephonyManager.getSimOperatorName();
            if (TextUtils.isEmpty(simOperatorName))
                return UNKNOWN;
            return simOperatorName;
        } catch (Exception e) {
            return UNKNOWN;
        }

    }

}
