/*
 * Read-only description of one media track, built from a JSON object. A missing string key becomes
 * an empty string, a missing "enabled" becomes false, and bitrates become an int array or null.
 */
package com.garlavo.android.chromecast.provider;

import org.json.JSONArray;
import org.json.JSONObject;

public class NLCastMediaTrack {

    private String codecs;
    private String mimeType;
    private String language;
    private String name;
    private String role;
    private boolean enabled;
    private int[] bitrates;

    /**
     * A null object leaves every string and the bitrate array null and enabled false.
     */
    public NLCastMediaTrack(JSONObject json) {
        if (json == null) {
            return;
        }

        codecs = json.optString("codecs");
        mimeType = json.optString("mimeType");
        language = json.optString("language");
        name = json.optString("name");
        role = json.optString("role");
        enabled = json.optBoolean("enabled");
        bitrates = optIntArray(json, "bitrates");
    }

    public String getCodecs() {
        return codecs;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unused")
    public String getRole() {
        return role;
    }

    @SuppressWarnings("unused")
    public boolean isEnabled() {
        return enabled;
    }

    public int[] getBitrates() {
        return bitrates;
    }

    /**
     * Returns null, not an empty array, when the entry is missing, is not an array or is empty.
     * Elements that are not numbers become 0, so [800, "x"] yields {800, 0}.
     */
    private int[] optIntArray(JSONObject jo, String key) {
        if (jo == null || key == null) {
            return null;
        }

        JSONArray ja = jo.optJSONArray(key);
        if (ja == null || ja.length() <= 0) {
            return null;
        }

        int[] result = new int[ja.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ja.optInt(i);
        }

        return result;
    }
}
