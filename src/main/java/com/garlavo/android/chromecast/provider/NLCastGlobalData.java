/*
 * Holds session and user values shared by all cast items. NLCastBase.toCastProvider reads this
 * object through the NLCast manager's global data provider and passes each value to every provider
 * it builds. Its custom data is added to each provider before the item's own custom data.
 */
package com.garlavo.android.chromecast.provider;

import java.util.HashMap;

public class NLCastGlobalData {

    private String username;

    private String trackUsername;

    private String userType;

    private String jsessionid;

    private String accessToken;

    private String nldc;

    /**
     * Null until the first putCustomData, so getCustomData can return null.
     */
    private HashMap<String, Object> customParams;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTrackUsername() {
        return trackUsername;
    }

    public void setTrackUsername(String trackUsername) {
        this.trackUsername = trackUsername;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getJsessionid() {
        return jsessionid;
    }

    public void setJsessionid(String jsessionid) {
        this.jsessionid = jsessionid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNldc() {
        return nldc;
    }

    public void setNldc(String nldc) {
        this.nldc = nldc;
    }

    @SuppressWarnings("unused")
    public void putCustomData(String key, Object value) {
        if (customParams == null) {
            customParams = new HashMap<>();
        }

        customParams.put(key, value);
    }

    /**
     * Returns the field itself rather than a copy, so changes the caller makes alter what later
     * conversions receive.
     */
    public HashMap<String, Object> getCustomData() {
        return customParams;
    }

    @Override
    public String toString() {
        return "NLCastGlobalData{" +
                "username='" + username + '\'' +
                ", trackUsername='" + trackUsername + '\'' +
                ", userType='" + userType + '\'' +
                ", jsessionid='" + jsessionid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", nldc='" + nldc + '\'' +
                ", customParams=" + customParams +
                '}';
    }
}
