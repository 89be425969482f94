/*
 * Holds the parsed settings keyed by nlid plus any version redirects, and answers typed questions
 * about well-known nlids. Every getter goes through getSetting, which returns null for a missing
 * or empty map, and each getter picks its own fallback when its setting is absent. Fields are
 * package-private so NLSConfigParser can set versionRedirects after construction.
 */
package com.garlavo.services.manager;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NLSConfiguration implements Serializable {
    private static final int DEFAULT_INTERVAL = 300;
    public static final String NL_APP_SETTINGS = "nl.app.settings";
    public static final String NL_SERVICE_APP = "nl.service.app";
    public static final String NL_SERVICE_EPG = "nl.service.epg";
    public static final String NL_SERVICE_INTERVAL = "nl.service.interval";
    public static final String NL_SERVICE_PERSONALIZATION = "nl.service.personalization";
    public static final String NL_SERVICE_SIGNATUREVALIDATION = "nl.service.signaturevalidation";
    private static final long serialVersionUID = 8643532009973132424L;
    LinkedHashMap<String, NLSSetting> base;
    List<VersionRedirect> versionRedirects;

    public NLSConfiguration(LinkedHashMap<String, NLSSetting> base) {
        this.base = base;
    }

    public String getLocServer() {
        NLSSetting setting = getSetting(NL_SERVICE_APP);
        return setting != null ? setting.getUrl() : null;
    }

    @Deprecated
    public String getLocServerSecure() {
        return getLocServer();
    }

    public String getLocPersonalizationServer() {
        NLSSetting setting = getSetting(NL_SERVICE_PERSONALIZATION);
        return setting != null ? setting.getUrl() : null;
    }

    /**
     * Unlike the other URL getters, this honours the enabled flag: a disabled setting yields null
     * even when it has a url.
     */
    public String getLocServerSignatureValidation() {
        NLSSetting setting = getSetting(NL_SERVICE_SIGNATUREVALIDATION);
        return setting != null && setting.isEnable() ? setting.getUrl() : null;
    }

    /**
     * Returns milliseconds: a sessionPoll param of "60" gives 60000, while a missing setting or a
     * missing or non-numeric param falls back to 300 seconds, so 300000.
     */
    public long getSessionPollInterval() {
        NLSSetting setting = getSetting(NL_SERVICE_INTERVAL);
        if (setting == null) {
            return 300000;
        }
        return ((long) setting.getIntParam("sessionPoll", 300)) * 1000;
    }

    public boolean isUseAdobePassSessionPolling() {
        NLSSetting setting = getSetting(NL_APP_SETTINGS);
        return setting == null ? false : setting.getBooleanParam("adobeSessionPoll");
    }

    /**
     * Defaults to true only when the app settings entry is absent; when the entry exists, a
     * missing debugLog param reads as false.
     */
    public boolean isDebugLog() {
        NLSSetting setting = getSetting(NL_APP_SETTINGS);
        if (setting == null) {
            return true;
        }
        return setting.getBooleanParam("debugLog");
    }

    /**
     * Returns the map held by this object, so changes made through it affect later getSetting
     * calls.
     */
    public Map<String, NLSSetting> getSettings() {
        return this.base;
    }

    public NLSSetting getSetting(String id) {
        if (this.base != null && !this.base.isEmpty()) {
            return this.base.get(id);
        }
        return null;
    }
}
