/*
 * Channel version of a castable item. It adds program guide fields and tags the provider as a
 * channel, with a live flag taken from the publish point params.
 */
package com.garlavo.android.chromecast.provider;

import android.text.TextUtils;

import java.util.Map;

public class NLCastChannel extends NLCastBase {

    public static final String PARAMS_TYPE = "channel";

    private String epgShowName;

    private String epgShowTime;

    private String description;

    /**
     * The provider is live only when a ppt map exists and its "st" entry is missing or empty. For
     * example, {"st": "x"} is not live, {} is live, and no ppt map at all is not live.
     */
    @Override
    public NLCastProvider toCastProvider() {
        final NLCastProvider provider = super.toCastProvider();
        provider.setEpgShowName(epgShowName);
        provider.setEpgShowTime(epgShowTime);
        provider.setDescription(description);

        final Map<String, String> params = provider.getPptParams();
        provider.setLive(params != null && TextUtils.isEmpty(params.get("st")));
        // Added after super.toCastProvider has already passed the item's own app data, so this
        // entry goes on top of it.
        provider.putAppDataParams("paramsType", PARAMS_TYPE);

        return provider;
    }

    public String getEpgShowName() {
        return epgShowName;
    }

    public void setEpgShowName(String epgShowName) {
        this.epgShowName = epgShowName;
    }

    public String getEpgShowTime() {
        return epgShowTime;
    }

    public void setEpgShowTime(String epgShowTime) {
        this.epgShowTime = epgShowTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "NLCastChannel{" +
                "epgShowName='" + epgShowName + '\'' +
                ", epgShowTime='" + epgShowTime + '\'' +
                ", description='" + description + '\'' +
                "} " + super.toString();
    }
}
