/*
 * Tracks a user's device-link state and personalization token. deviceLinkSuccess sets the link
 * response and the authenticated flag together; deviceUnlink clears all three fields, while
 * sessionTimeout drops the flag and token but keeps the link response.
 */
package com.garlavo.services.manager;

import com.garlavo.services.response.NLSDeviceLinkResponse;

public class UserAuth {
    private boolean mAuthenticated;
    private NLSDeviceLinkResponse mDeviceLinkingResponse;
    private String mPersonalizeAccessToken;

    public static UserAuth createUserAuth(NLSDeviceLinkResponse info) {
        UserAuth userAuth = new UserAuth();
        userAuth.deviceLinkSuccess(info);
        return userAuth;
    }

    void deviceLinkSuccess(NLSDeviceLinkResponse info) {
        this.mDeviceLinkingResponse = info;
        this.mAuthenticated = true;
    }

    void deviceUnlink() {
        this.mDeviceLinkingResponse = null;
        this.mAuthenticated = false;
        this.mPersonalizeAccessToken = null;
    }

    void sessionTimeout() {
        this.mAuthenticated = false;
        this.mPersonalizeAccessToken = null;
    }

    NLSDeviceLinkResponse getUserInfo() {
        return this.mDeviceLinkingResponse;
    }

    /**
     * Needs both a stored link response and the flag, so after sessionTimeout getUserInfo still
     * returns data while this returns false.
     */
    boolean isAuthenticated() {
        return getUserInfo() != null && this.mAuthenticated;
    }

    void setPersonalizeAccessToken(String token) {
        this.mPersonalizeAccessToken = token;
    }

    String getPersonalizeAccessToken() {
        return this.mPersonalizeAccessToken;
    }
}
