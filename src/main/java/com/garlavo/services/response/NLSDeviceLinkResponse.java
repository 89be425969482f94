/*
 * Holds the outcome of linking a device: the token, the user names, the subscription state and the
 * transient flag, each read-only through its getter.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

public class NLSDeviceLinkResponse extends NLSResponse {
    /**
     * The device link token that signs this device in again later.
     */
    private String token;
    private String username;
    private String trackUsername;
    /**
     * A primitive, so it reads false whenever the parser never sets it.
     */
    private boolean hasSubscription;
    /**
     * A user known to the MVPD but without an account here yet.
     */
    private boolean transientUser;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getTrackUsername() {
        return trackUsername;
    }

    public boolean isHasSubscription() {
        return hasSubscription;
    }

    public boolean isTransientUser() {
        return transientUser;
    }
}
