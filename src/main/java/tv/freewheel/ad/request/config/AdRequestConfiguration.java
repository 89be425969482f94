/*
 * The a(...) overloads collect the request's parts, and getParameters flattens them into one
 * string map that AdContext passes to its URL builder. Values go in through String.valueOf, so
 * enums become their names, and null keys or values are left out.
 */
package tv.freewheel.ad.request.config;

import java.util.ArrayList;
import java.util.HashMap;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * What an ad request asks for: server, profile, site section, video asset, visitor and key-values.
 */
public class AdRequestConfiguration {
    private final String adServerUrl;
    private final String profile;
    /**
     * ON_DEMAND unless changed, so the requestMode parameter always has a value.
     */
    private IConstants.RequestMode requestMode = IConstants.RequestMode.ON_DEMAND;
    private SiteSectionConfiguration siteSection;
    private VideoAssetConfiguration videoAsset;
    private VisitorConfiguration visitor;
    private final ArrayList<KeyValueConfiguration> keyValues = new ArrayList<KeyValueConfiguration>();

    public AdRequestConfiguration(String adServerUrl, String profile) {
        this.adServerUrl = adServerUrl;
        this.profile = profile;
    }

    public String getAdServerUrl() {
        return adServerUrl;
    }

    public void a(IConstants.RequestMode mode) {
        this.requestMode = mode;
    }

    public void a(SiteSectionConfiguration configuration) {
        this.siteSection = configuration;
    }

    public void a(VideoAssetConfiguration configuration) {
        this.videoAsset = configuration;
    }

    public void a(VisitorConfiguration configuration) {
        this.visitor = configuration;
    }

    public void a(KeyValueConfiguration keyValue) {
        keyValues.add(keyValue);
    }

    /** The site section's network id, 0 without one. */
    public int getSiteSectionNetworkId() {
        // AdContext.configure uses this value only when it is positive.
        return siteSection == null ? 0 : siteSection.networkId;
    }

    /** The request's query parameters; a key-value added twice keeps its last value. */
    public HashMap<String, String> getParameters() {
        // Order settles conflicts: key-values go in last, so a key-value named "profile" replaces
        // the profile given to the constructor.
        HashMap<String, String> p = new HashMap<String, String>();
        put(p, "profile", profile);
        put(p, "requestMode", requestMode);
        if (siteSection != null) siteSection.addTo(p);
        if (videoAsset != null) videoAsset.addTo(p);
        if (visitor != null) put(p, "visitor", visitor.customId);
        for (KeyValueConfiguration kv : keyValues) {
            put(p, kv.key, kv.value);
        }
        return p;
    }

    /**
     * Shared with the site section and video asset configurations. For example, enum LIVE becomes
     * "LIVE", and a null value leaves no key at all.
     */
    static void put(HashMap<String, String> p, String key, Object value) {
        if (key != null && value != null) p.put(key, String.valueOf(value));
    }
}
