/*
 * Adds one item to the user's watch history on the personalization server, posting its id beside
 * the token.
 */
package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/watchhistory/add
 */
public class NLSPSetWatchHistoryRequest extends NLSPersonalizeRequest<NLSPersonalizeResponse> {

    private String id;

    public NLSPSetWatchHistoryRequest(String id) {
        this.id = id;
    }

    @Override
    public String getMethodName() {
        return "/watchhistory/add";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Sent under "id", the same name the delete request uses, so one id works with both paths.
        params.put("id", id);
        return params;
    }

    @Override
    protected Class<NLSPersonalizeResponse> getResponseClass() {
        return NLSPersonalizeResponse.class;
    }
}
