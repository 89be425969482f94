/*
 * Fetches the user's watch history from the personalization server; it has no parameters of its
 * own.
 */
package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;

import java.util.Map;

/**
 * <p>/watchhistory
 */
public class NLSPListWatchHistoryRequest extends NLSPersonalizeRequest<NLSPListWatchHistoryResponse> {

    @Override
    public String getMethodName() {
        return "/watchhistory";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Null means no own parameters, so getParams sends only the token and format=json.
        return null;
    }

    @Override
    protected Class<NLSPListWatchHistoryResponse> getResponseClass() {
        return NLSPListWatchHistoryResponse.class;
    }
}
