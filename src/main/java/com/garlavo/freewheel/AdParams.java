package com.garlavo.freewheel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Integer.MIN_VALUE marks an int field as unset, and a null or empty string marks a string field
 * as unset. isValid and merge both depend on these markers.
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class AdParams {

    private int mNetworkId;
    private boolean mShowCloseButton;
    private boolean mAcceptCompanion;

    private String mServerUrl;
    private String mProfile;
    private String mSiteSectionId;
    private String mCustomId;
    private String mAdUnit;

    private String mVideoAssetId;
    private String mCompatibleDimensions;

    private int mWidth;
    private int mHeight;

    private Map<String, String> mExtras;

    // Section id, custom id, width and height stay unset here, so isValid returns false until they
    // are set.
    AdParams(String serverUrl, int networkId, String profile) {
        mWidth = Integer.MIN_VALUE;
        mHeight = Integer.MIN_VALUE;
        mNetworkId = Integer.MIN_VALUE;
        mShowCloseButton = false;
        mExtras = new HashMap<>();
        mServerUrl = serverUrl;
        mProfile = profile;
        // A MIN_VALUE argument, for example the factory default before initial() supplies one,
        // leaves the network id unset.
        mNetworkId = networkId;
    }

    AdParams(String serverUrl, int networkId, String profile,
             String siteSectionId, String customId, int width, int height) {
        mWidth = Integer.MIN_VALUE;
        mHeight = Integer.MIN_VALUE;
        mNetworkId = Integer.MIN_VALUE;
        mShowCloseButton = false;
        mExtras = new HashMap<>();
        mServerUrl = serverUrl;
        mProfile = profile;
        mSiteSectionId = siteSectionId;
        mCustomId = customId;
        mNetworkId = networkId;
        mWidth = width;
        mHeight = height;
    }

    /**
     * <p><i>Optionally</i> override default FreeWheel URL defined in initial().</p>
     *
     * @see FWAdFactory#initial(String, String, int)
     */
    @SuppressWarnings("WeakerAccess")
    public void setServerUrl(String url) {
        mServerUrl = url;
    }

    /**
     * @return server url may be optionally set
     */
    public String getServerUrl() {
        return mServerUrl;
    }

    /**
     * <p><i>Optionally</i> override default setting defined in initial().</p>
     * The FreeWheel profile identifies a set or "bundle" of configuration values relating to ad
     * serving.
     *
     * @see FWAdFactory#initial(String, String, int)
     */
    public void setProfile(String profile) {
        mProfile = profile;
    }

    /**
     * @return profile may be optionally set
     */
    public String getProfile() {
        return mProfile;
    }

    /**
     * The ID for the video, as passed to FreeWheel.
     */
    public void setVideoAssetId(String videoAssetId) {
        mVideoAssetId = videoAssetId;
    }

    /**
     * @return videoAssetId
     */
    public String getVideoAssetId() {
        return mVideoAssetId;
    }

    /**
     * The ID of the content section where the ad will appear, as passed to FreeWheel;
     * it may not have whitespace.
     */
    public void setSiteSectionId(String sectionId) {
        mSiteSectionId = sectionId;
    }

    /**
     * @return site section id
     */
    public String getSiteSectionId() {
        return mSiteSectionId;
    }

    /**
     * The custom ID for the ad unit/zone, as passed to FreeWheel; it may not have whitespace.
     */
    public void setCustomId(String customId) {
        mCustomId = customId;
    }

    /**
     * @return custom Id
     */
    public String getCustomId() {
        return mCustomId;
    }

    /**
     * Ad sizes available as companions for this ad unit.
     * <p>
     * example: "300x250,728x90,200x200":
     * </p>
     */
    public void setCompatibleDimensions(String dimensions) {
        mCompatibleDimensions = dimensions;
    }

    /**
     * @return compatible dimensions of ad unit
     */
    public String getCompatibleDimensions() {
        return mCompatibleDimensions;
    }

    /**
     * A name for the ad unit/zone for use in FreeWheel reports; it may contain whitespace or other
     * non-URL-safe characters. If not specified, the custom id is used by default.
     *
     * @see #getAdUnit()
     * @see AdParams#setCustomId(String)
     */
    public void setAdUnit(String adUnit) {
        mAdUnit = adUnit;
    }

    /**
     * @return AdUnit
     */
    public String getAdUnit() {
        return mAdUnit;
    }

    /**
     * Your FreeWheel Network ID.
     */
    public void setNetworkId(int id) {
        mNetworkId = id;
    }

    public int getNetworkId() {
        return mNetworkId;
    }

    /**
     * The width of the ad slot in pixels.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * The height of the ad slot in pixels.
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Indicate whether to show close button in the ad slot
     */
    public boolean isShowCloseButton() {
        return mShowCloseButton;
    }

    /**
     * Indicate whether to display the banner if the video ad is a companion ad. Default false.
     *
     * @return true if display the banner
     */
    public boolean isAcceptCompanion() {
        return mAcceptCompanion;
    }

    public void setAcceptCompanion(boolean accept) {
        mAcceptCompanion = accept;
    }

    /**
     * Custom parameter for FreeWheel to identify ads online
     */
    public void setExtraParams(String key, String value) {
        // A second call with the same key replaces the earlier value. Entries with an empty key or
        // value are stored, but they are skipped when the request is built.
        mExtras.put(key, value);
    }

    // Returns the live map, so changes made by the caller affect this object.
    public Map<String, String> getExtraParams() {
        return mExtras;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        mShowCloseButton = showCloseButton;
    }

    // Not a pure check: an empty ad unit is filled from the custom id. The custom id is checked
    // first, so the copied value is never empty. Video asset id, compatible dimensions and the
    // flags are not checked.
    public boolean isValid() {
        if (TextUtils.isEmpty(mServerUrl))
            return false;
        if (TextUtils.isEmpty(mProfile))
            return false;
        if (TextUtils.isEmpty(mSiteSectionId))
            return false;
        if (TextUtils.isEmpty(mCustomId))
            return false;
        if (TextUtils.isEmpty(mAdUnit))
            mAdUnit = mCustomId;
        if (mNetworkId == Integer.MIN_VALUE)
            return false;
        if (mWidth == Integer.MIN_VALUE)
            return false;
        if (mHeight == Integer.MIN_VALUE)
            return false;
        return true;
    }

    // Copies only the fields that are set in other: non-empty strings and ints other than
    // MIN_VALUE. For example, other with width 300 and an unset height changes the width to 300
    // and keeps this height. Extras, video asset id and both flags are not merged. other must be
    // non-null.
    public void merge(AdParams other) {
        String serverUrl = other.getServerUrl();
        String profile = other.getProfile();
        String siteSectionId = other.getSiteSectionId();
        String customId = other.getCustomId();
        String adUnit = other.getAdUnit();
        String compatibleDimension = other.getCompatibleDimensions();
        int networkid = other.getNetworkId();
        int width = other.getWidth();
        int height = other.getHeight();
        if (!TextUtils.isEmpty(serverUrl))
            mServerUrl = serverUrl;
        if (!TextUtils.isEmpty(profile))
            mProfile = profile;
        if (!TextUtils.isEmpty(siteSectionId))
            mSiteSectionId = siteSectionId;
        if (!TextUtils.isEmpty(customId))
            mCustomId = customId;
        if (!TextUtils.isEmpty(adUnit))
            mAdUnit = adUnit;
        if (!TextUtils.isEmpty(compatibleDimension))
            mCompatibleDimensions = compatibleDimension;
        if (networkid != Integer.MIN_VALUE)
            mNetworkId = networkid;
        if (height != Integer.MIN_VALUE)
            mHeight = height;
        if (width != Integer.MIN_VALUE)
            mWidth = width;
    }
}
