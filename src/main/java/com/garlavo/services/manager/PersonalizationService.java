/*
 * Sends personalization requests through NLSClient, attaching the client's current personalization
 * token. All four public calls share checkAndExecute, which executes once and, when the response
 * code is "expired", asks the client to refresh the token and executes the same request again.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;
import android.util.Log;

import com.garlavo.services.NLSException;
import com.garlavo.services.personalize.request.NLSPDeleteWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

public class PersonalizationService {
    private NLSClient mClient;

    public PersonalizationService(NLSClient application) {
        this.mClient = application;
    }

    public NLSPListContentResponse getContentByIds(NLSPListContentRequest request) throws NLSException {
        return checkAndExecute(request);
    }

    public NLSPListWatchHistoryResponse getWatchHistory(NLSPListWatchHistoryRequest request) throws NLSException {
        return checkAndExecute(request);
    }

    public NLSPersonalizeResponse addWatchHistroy(NLSPSetWatchHistoryRequest request) throws NLSException {
        return checkAndExecute(request);
    }

    public NLSPersonalizeResponse deleteWatchHistory(NLSPDeleteWatchHistoryRequest request) throws NLSException {
        return checkAndExecute(request);
    }

    /**
     * Retries at most once; the second response is returned whatever its code. A null first
     * response, caused by a missing token, is returned without any refresh.
     */
    private <T extends NLSPersonalizeResponse> T checkAndExecute(NLSPersonalizeRequest<T> request) throws NLSException {
        T response = execute(request);
        if (response != null && TextUtils.equals(response.getCode(), "expired")) {
            // Refresh the expired token and retry once
            this.mClient.accessPersonalizeToken();
            return execute(request);
        }
        return response;
    }

    private <T extends NLSPersonalizeResponse> T execute(NLSPersonalizeRequest<T> request) throws NLSException {
        // Without a token nothing is sent and null is returned, so callers of the public methods
        // must handle null.
        if (TextUtils.isEmpty(this.mClient.getPersonalizeAccessToken())) {
            Log.e("PersonalizationService", "Personalize Access Token is NULL");
            return null;
        }
        // The token is read from the client on every call, so the retry after a refresh picks up
        // the new value.
        request.setToken(this.mClient.getPersonalizeAccessToken());
        return (T) this.mClient.execute(request);
    }
}
