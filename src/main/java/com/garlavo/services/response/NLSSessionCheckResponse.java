/*
 * Session check answer, whose inherited success flag doubles as the signed-in state.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

public class NLSSessionCheckResponse extends NLSResponse {

    /**
     * The check succeeds only while the session's user is signed in.
     */
    public boolean isLoggedIn() {
        return isSuccess();
    }
}
