/*
 * Holds the Google Analytics tracker settings as strings in one map under fixed keys, and typed
 * getters convert them back. Boolean settings read as false until they are set. The
 * package-private constructor seeds the update interval so that value is present from the start.
 * The tracking params are kept in a separate field outside the map.
 */
package com.garlavo.android.tracking.ga;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

import java.util.HashMap;
import java.util.Map;

public class GAConfig {

    private static final String ITEM_UPDATE_INTERVAL = "updateInterval";
    private static final String ITEM_DEBUG_MODE = "debugMode";
    private static final String ITEM_GAA = "gaa";
    private static final String ITEM_AA_COLLECTION = "advertisingIdCollection";
    private static final String ITEM_EXCEPT_REPORT = "exceptionReporting";
    private static final String ITEM_AA_TRACK = "autoActivityTracking";
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    public static final long DEFAULT_UPDATE_INTERVAL = 1000L * 60 * 5;
    /**
     * Every setting is stored in its String form; for example setDebugMode(true) stores "true" and
     * setUpdateInterval(300000) stores "300000".
     */
    private Map<String, String> mMap;
    NLTrackingBasicParams mTrackingBasicParams;


    GAConfig() {
        mMap = new HashMap<>();
        // Seeding the interval here means getUpdateInterval returns 300000, not the -1 fallback,
        // when the builder never sets it.
        setUpdateInterval(DEFAULT_UPDATE_INTERVAL);
    }


    public boolean isDebugMode() {
        return getBoolean(ITEM_DEBUG_MODE);
    }

    public void setDebugMode(boolean debugMode) {
        mMap.put(ITEM_DEBUG_MODE, String.valueOf(debugMode));
    }


    public String getGaa() {
        // Returns null until setGaa is called.
        return mMap.get(ITEM_GAA);
    }

    public void setGaa(String gaa) {
        mMap.put(ITEM_GAA, gaa);
    }


    public long getUpdateInterval() {
        return getLong(ITEM_UPDATE_INTERVAL);
    }

    public void setUpdateInterval(long interval) {
        mMap.put(ITEM_UPDATE_INTERVAL, String.valueOf(interval));
    }


    public boolean isAdvertisingIdCollection() {
        return getBoolean(ITEM_AA_COLLECTION);
    }

    public void setAdvertisingIdCollection(boolean advertisingIdCollection) {
        mMap.put(ITEM_AA_COLLECTION, String.valueOf(advertisingIdCollection));
    }


    public boolean isExceptionReporting() {
        return getBoolean(ITEM_EXCEPT_REPORT);
    }

    public void setExceptionReporting(boolean exceptionReporting) {
        mMap.put(ITEM_EXCEPT_REPORT, String.valueOf(exceptionReporting));
    }

    public boolean isAutoActivityTracking() {
        return getBoolean(ITEM_AA_TRACK);
    }

    public void setAutoActivityTracking(boolean activityTracking) {
        mMap.put(ITEM_AA_TRACK, String.valueOf(activityTracking));
    }


    public void setTrackingBasicParams(NLTrackingBasicParams trackingParams) {
        mTrackingBasicParams = trackingParams;
    }

    public NLTrackingBasicParams getTrackingBasicParams() {
        return mTrackingBasicParams;
    }


    private boolean getBoolean(String key) {
        String val = mMap.get(key);
        // A missing key gives false, and so does any text other than "true" (case ignored).
        return val != null && Boolean.parseBoolean(val);
    }

    private Long getLong(String key) {
        String val = mMap.get(key);
        // Returns -1 for a missing key; values written by setUpdateInterval always parse, since
        // they come from String.valueOf(long).
        return val != null ? Long.parseLong(val) : -1;
    }
}
