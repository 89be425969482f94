/*
 * Its parts become siteSection parameters when AdRequestConfiguration builds a request; the
 * network id field is package-visible so that class can read it.
 */
package tv.freewheel.ad.request.config;

import java.util.HashMap;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * The site section that an ad request is made for.
 */
public class SiteSectionConfiguration {
    private final String id;
    private final IConstants.IdType idType;
    private String fallbackId;
    /**
     * 0 means unset: addTo leaves it out, and AdContext keeps the manager's network id.
     */
    int networkId;

    public SiteSectionConfiguration(String id, IConstants.IdType idType) {
        this.id = id;
        this.idType = idType;
    }

    /** The id used when the section id isn't known to the server. */
    public void a(String fallbackId) {
        this.fallbackId = fallbackId;
    }

    public void a(int networkId) {
        this.networkId = networkId;
    }

    void addTo(HashMap<String, String> p) {
        AdRequestConfiguration.put(p, "siteSection", id);
        AdRequestConfiguration.put(p, "siteSectionIdType", idType);
        AdRequestConfiguration.put(p, "siteSectionFallbackId", fallbackId);
        // A network id of 7 adds "siteSectionNetworkId" = "7"; 0 adds nothing, while a negative id
        // is still sent.
        if (networkId != 0) AdRequestConfiguration.put(p, "siteSectionNetworkId", networkId);
    }
}
