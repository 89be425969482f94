/*
 * Answer carrying an access token beside the common code and data.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

public class NLSAccessTokenResponse extends NLSResponse {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
