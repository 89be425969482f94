/*
 * Describes one playable item and, through toCastProvider, merges it with session-wide user data
 * into an NLCastProvider for casting. Callers fill it through setters and then call
 * toCastProvider. That call reads the global data from the NLCast manager each time, so that data
 * must be set up before conversion. Subclasses such as NLCastChannel override toCastProvider, call
 * it first and add their own fields. Custom data is a key/value map created on first put and
 * passed to the provider after the global custom data.
 */
package com.garlavo.android.chromecast.provider;

import com.garlavo.android.chromecast.NLCast;

import java.util.HashMap;
import java.util.Map;

public abstract class NLCastBase {

    private String id;

    /**
     * Defaults to "video/mp4" until setContentType replaces it; a null passed in stays null.
     */
    private String contentType = "video/mp4";

    private String name;

    private String image;

    private boolean drm;

    private String bigImage;

    private String dateTimeGMT;

    private boolean sessionpoll;

    private int freetrial;

    private boolean highRes;

    private Map<String, String> trackingParams;

    private Map<String, String> publishPointParams;

    private Map<String, String> pptAdParams;

    private Map<String, String> appdataParams;

    private Map<String, Object> customParams;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public boolean isDrm() {
        return drm;
    }

    public void setDrm(boolean drm) {
        this.drm = drm;
    }

    public String getDateTimeGMT() {
        return dateTimeGMT;
    }

    public void setDateTimeGMT(String dateTimeGMT) {
        this.dateTimeGMT = dateTimeGMT;
    }

    public boolean isSessionpoll() {
        return sessionpoll;
    }

    public void setSessionpoll(boolean sessionpoll) {
        this.sessionpoll = sessionpoll;
    }

    public int getFreetrial() {
        return freetrial;
    }

    public void setFreetrial(int freetrial) {
        this.freetrial = freetrial;
    }

    @SuppressWarnings("unused")
    public boolean isHighRes() {
        return highRes;
    }

    public void setHighRes(boolean highRes) {
        this.highRes = highRes;
    }

    /**
     * Older name kept as an alias that only forwards to setHighRes.
     */
    @Deprecated
    public void setHr(boolean highRes) {
        setHighRes(highRes);
    }

    public Map<String, String> getTrackingParams() {
        return trackingParams;
    }

    public void setTrackingParams(Map<String, String> trackingParams) {
        this.trackingParams = trackingParams;
    }

    public Map<String, String> getPublishPointParams() {
        return publishPointParams;
    }

    public void setPublishPointParams(Map<String, String> publishPointParams) {
        this.publishPointParams = publishPointParams;
    }

    public Map<String, String> getPptAdParams() {
        return pptAdParams;
    }

    public void setPptAdParams(Map<String, String> pptAdParams) {
        this.pptAdParams = pptAdParams;
    }

    public Map<String, String> getAppdataParams() {
        return appdataParams;
    }

    public void setAppdataParams(Map<String, String> appdataParams) {
        this.appdataParams = appdataParams;
    }

    /**
     * Returns null both when no custom map exists yet and when the key is absent.
     */
    @SuppressWarnings("unused")
    public Object getCustomData(String key) {
        if (customParams == null) {
            return null;
        }
        return customParams.get(key);
    }

    /**
     * Replaces the whole map with the one passed in. Later putCustomData calls then write into the
     * caller's map, and passing null lets the next put start a fresh one.
     */
    public void setCustomData(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    /**
     * Creates the HashMap on first use, so a put works without an earlier setCustomData.
     */
    @SuppressWarnings("unused")
    public void putCustomData(String key, Object value) {
        if (customParams == null) {
            customParams = new HashMap<>();
        }
        customParams.put(key, value);
    }

    /**
     * Builds a new provider on every call. Session fields come from the global data, with username
     * mapped to uid and track username mapped to tuid. The item's own scalar fields follow, and
     * its parameter maps come last.
     */
    public NLCastProvider toCastProvider() {
        NLCastProvider castProvider = new NLCastProvider();
        // Fetched on each call, so changes made to the global data after one conversion show up in
        // the next.
        final NLCastGlobalData globalData = NLCast.getManager().getGlobalDataProvider().getGlobalData();
        castProvider.setJsessionId(globalData.getJsessionid());
        castProvider.setNldc(globalData.getNldc());
        castProvider.setUid(globalData.getUsername());
        castProvider.setTuid(globalData.getTrackUsername());
        castProvider.setAccessToken(globalData.getAccessToken());
        castProvider.setUserType(globalData.getUserType());
        castProvider.addCustomData(globalData.getCustomData());

        castProvider.setContentId(id);
        // The device id comes from the manager, not from this item.
        castProvider.setDeviceId(NLCast.getManager().getDeviceId());
        castProvider.setContentType(contentType);
        castProvider.setName(name);
        castProvider.setImage(image);
        castProvider.setDrm(drm);
        castProvider.setBigImage(bigImage);
        castProvider.setDateTimeGMT(dateTimeGMT);
        castProvider.setFreetrial(freetrial);
        castProvider.setSessionpoll(sessionpoll);
        castProvider.setHighRes(highRes);

        castProvider.setTrackingParams(trackingParams);

        // The publish point map is set as the provider's ppt params, which NLCastChannel reads
        // back to decide its live flag.
        castProvider.setPptParams(publishPointParams);
        castProvider.setPptAdParams(pptAdParams);

        // The global custom data was added near the top, so the item's custom data is added after
        // it; how clashing keys resolve depends on addCustomData.
        castProvider.addAppDataParams(appdataParams);
        castProvider.addCustomData(customParams);

        return castProvider;
    }

    /**
     * Maps print through their own toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "NLCastBase{" +
                "id='" + id + '\'' +
                ", contentType='" + contentType + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", dateTimeGMT='" + dateTimeGMT + '\'' +
                ", sessionpoll=" + sessionpoll +
                ", freetrial=" + freetrial +
                ", highRes=" + highRes +
                ", trackingParams=" + trackingParams +
                ", publishPointParams=" + publishPointParams +
                ", pptAdParams=" + pptAdParams +
                ", appdataParams=" + appdataParams +
                ", customParams=" + customParams +
                '}';
    }
}
