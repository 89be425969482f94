/*
 * Read-only holder for CTS request settings: URL encryption type, server URL, profile, network id
 * and expiry date.
 */
package tv.freewheel.ad.request.config;

import java.util.Date;

import tv.freewheel.ad.interfaces.IConstants;

public class CTSAdRequestConfiguration extends AdRequestConfiguration {
    private IConstants.CTSUrlEncryptionType urlEncryptionType;
    private String serverUrl;
    private String profile;
    private String networkId;
    private Date expiryDate;

    public IConstants.CTSUrlEncryptionType getUrlEncryptionType() {
        return urlEncryptionType;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getProfile() {
        return profile;
    }

    public String getNetworkId() {
        return networkId;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    /**
     * The constructor is protected, so instances come only from subclasses or same-package code,
     * and it passes null for both superclass arguments.
     */
    protected CTSAdRequestConfiguration() {
        super(null, null);
    }
}
