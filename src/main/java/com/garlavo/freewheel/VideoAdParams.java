/*
 * Holds the settings for an ad request, using defaults that mean "not set": null strings, zero for
 * the asset network and fallback ids, and Integer.MIN_VALUE for the network id. isValid checks
 * that the mandatory values are present. merge overlays another instance's set values onto this
 * one, so a default set can be combined with per-request overrides. Free-form extra key/value
 * pairs are kept in a separate map.
 */
package com.garlavo.freewheel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoAdParams {

    private boolean mIsAutoPlay = true;
    private boolean mIsDurationExact = true;
    private boolean isLive;
    private int mVideoAssetNetworkId = 0;
    private int mVideoFallbackId = 0;
    /**
     * MIN_VALUE stands for an unset network id; isValid rejects it and merge ignores it when it
     * comes from the custom params.
     */
    private int mNetworkId = Integer.MIN_VALUE;
    private boolean mShowCloseButton = false;

    private String mServerUrl;
    private String mProfile;
    private String mSiteSectionId;
    private String mVideoAssetId;
    private String mVideoLocation;
    private String mCustomId;

    private boolean enableVodMidroll;
    private boolean enableFwOverlay;

    /**
     * Filled only through setExtraParams; merge does not copy it.
     */
    private Map<String, String> mExtras = new HashMap<>();

    public boolean isEnableVodMidroll() {
        return enableVodMidroll;
    }

    public void setEnableVodMidroll(boolean enableVodMidroll) {
        this.enableVodMidroll = enableVodMidroll;
    }

    public boolean isEnableFwOverlay() {
        return enableFwOverlay;
    }

    public void setEnableFwOverlay(boolean enableFwOverlay) {
        this.enableFwOverlay = enableFwOverlay;
    }

    public void setVideoLocation(String mVideoLocation) {
        this.mVideoLocation = mVideoLocation;
    }

    public String getVideoLocation() {
        return mVideoLocation;
    }

    public void setIsDurationExact(boolean isDurationExact) {
        mIsDurationExact = isDurationExact;
    }

    public boolean getIsDurationExact() {
        return mIsDurationExact;
    }

    public void setIsAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
    }

    public boolean getIsAutoPlay() {
        return mIsAutoPlay;
    }

    public void setVideoFallbackId(int videoFallbackId) {
        mVideoFallbackId = videoFallbackId;
    }

    public int getVideoFallbackId() {
        return mVideoFallbackId;
    }

    public void setVideoAssetNetworkId(int videoAssetNetworkId) {
        mVideoAssetNetworkId = videoAssetNetworkId;
    }

    public int getVideoAssetNetworkId() {
        return mVideoAssetNetworkId;
    }


    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setProfile(String profile) {
        mProfile = profile;
    }

    public String getProfile() {
        return mProfile;
    }

    public void setVideoAssetId(String videoAssetId) {
        mVideoAssetId = videoAssetId;
    }

    public String getVideoAssetId() {
        return mVideoAssetId;
    }

    public void setSiteSectionId(String siteSectionId) {
        mSiteSectionId = siteSectionId;
    }

    public String getSiteSectionId() {
        return mSiteSectionId;
    }

    public void setCustomId(String customId) {
        mCustomId = customId;
    }

    public String getCustomId() {
        return mCustomId;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setNetworkId(int networkId) {
        mNetworkId = networkId;
    }

    public int getNetworkId() {
        return mNetworkId;
    }

    public boolean isShowCloseButton() {
        return mShowCloseButton;
    }

    /**
     * A null map is ignored. Each entry is copied in with put, so an existing key takes the new
     * value and keys absent from the argument are kept.
     */
    public void setExtraParams(HashMap<String, String> extras) {
        if (extras != null) {
            Iterator<String> keys = extras.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = extras.get(key);
                setExtraParams(key, value);
            }
        }
    }

    public void setExtraParams(String key, String value) {
        mExtras.put(key, value);
    }

    /**
     * Returns the held map itself, so changes the caller makes to it show up in this object.
     */
    public Map<String, String> getExtraParams() {
        return mExtras;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        mShowCloseButton = showCloseButton;
    }

    /**
     * Check whether ad params is valid.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(mServerUrl)) { // mandatory param.
            return false;
        }
        if (TextUtils.isEmpty(mProfile)) { // mandatory param.
            return false;
        }
        if (TextUtils.isEmpty(mSiteSectionId)) { // mandatory param.
            return false;
        }
        if (TextUtils.isEmpty(mVideoAssetId)) { // mandatory param.
            return false;
        }
        // The custom id falls back to the video asset id, which is known to be non-empty here.
        // This write comes before the network id check, so it stays even when the method then
        // returns false.
        if (TextUtils.isEmpty(mCustomId)) {
            mCustomId = mVideoAssetId; // backup.
        }
        if (mNetworkId == Integer.MIN_VALUE) { // mandatory param.
            return false;
        }
        return true;
    }

    /**
     * Combine custom params and default params.
     * Based on the rule: use the custom params if exists.
     */
    public void merge(VideoAdParams customParams) {
        // customParams must not be null. A custom value replaces this one only when it differs
        // from its unset default: non-empty strings, a network id other than MIN_VALUE, and asset
        // network or fallback ids other than 0. The live flag, the close-button flag and the
        // extras are not taken from customParams.
        String serverUrl = customParams.getServerUrl();
        String profile = customParams.getProfile();
        String siteSectionId = customParams.getSiteSectionId();
        String videoAssetId = customParams.getVideoAssetId();
        String customId = customParams.getCustomId();
        String videoLocation = customParams.getVideoLocation();
        int networkId = customParams.getNetworkId();
        int videoAssetNetworkId = customParams.getVideoAssetNetworkId();
        int videoFallbackId = customParams.getVideoFallbackId();
        boolean isAutoPlay = customParams.getIsAutoPlay();
        boolean isDurationExact = customParams.getIsDurationExact();
        boolean enableVodMidroll = customParams.isEnableVodMidroll();
        boolean enableFwOverlay = customParams.isEnableFwOverlay();

        if (!TextUtils.isEmpty(serverUrl)) {
            mServerUrl = serverUrl;
        }
        if (!TextUtils.isEmpty(profile)) {
            mProfile = profile;
        }
        if (!TextUtils.isEmpty(siteSectionId)) {
            mSiteSectionId = siteSectionId;
        }
        if (!TextUtils.isEmpty(videoAssetId)) {
            mVideoAssetId = videoAssetId;
        }
        if (!TextUtils.isEmpty(videoLocation)) {
            mVideoLocation = videoLocation;
        }
        if (!TextUtils.isEmpty(customId)) {
            mCustomId = customId;
        }
        if (networkId != Integer.MIN_VALUE) {
            mNetworkId = networkId;
        }
        if (videoAssetNetworkId != 0) {
            mVideoAssetNetworkId = videoAssetNetworkId;
        }
        if (videoFallbackId != 0) {
            mVideoFallbackId = videoFallbackId;
        }
        // Auto-play and exact-duration default to true, so only a custom false is copied, and a
        // custom true cannot turn back a false already held here. The midroll and overlay flags
        // default to false, so only a custom true is copied. For example, if this has
        // enableVodMidroll true and the custom params have false, it stays true.
        if (!isAutoPlay) {
            mIsAutoPlay = isAutoPlay;
        }
        if (!isDurationExact) {
            mIsDurationExact = isDurationExact;
        }
        if (enableVodMidroll) {
            this.enableVodMidroll = enableVodMidroll;
        }
        if (enableFwOverlay) {
            this.enableFwOverlay = enableFwOverlay;
        }
    }

    /**
     * Package-private; leaves the site section and asset ids null, so isValid returns false until
     * setters or a merge supply them.
     */
    VideoAdParams(String serverUrl, int networkId, String profile) {
        mServerUrl = serverUrl;
        mProfile = profile;
        mNetworkId = networkId;
    }

    /**
     * Sets every input isValid checks, but isValid still returns false if any of these strings is
     * empty or networkId is MIN_VALUE.
     */
    VideoAdParams(String serverUrl, int networkId,
                  String profile, String siteSectionId, String videoAssetId) {
        mServerUrl = serverUrl;
        mProfile = profile;
        mSiteSectionId = siteSectionId;
        mVideoAssetId = videoAssetId;
        mNetworkId = networkId;
    }

}
