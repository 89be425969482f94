/*
 * Holds string keys for intent extras and fragment arguments; each key is a fixed literal, so
 * sender and receiver must both use these constants to match.
 */
package com.garlavo.freewheel;

public class FWConstants {

    public static final String EXTRA_HYBRIDHEPLERURL
            = "intent.extra.EXTRA_HYBRIDHEPLERURL";
    public static final String KEY_FW_SHOWPREROLL =
            "com.garlavo.sdk.demo.fragment.key.showpreroll";
    public static final String KEY_FW_SHOWMIDROLL =
            "com.garlavo.sdk.demo.fragment.key.showmidroll";
    public static final String KEY_FW_SITESECTIONID =
            "com.garlavo.sdk.demo.fragment.key.sitesectionid";
    public static final String KEY_FW_PPT =
            "com.garlavo.sdk.demo.fragment.key.ppt";

}
