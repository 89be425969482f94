/*
 * Asks the personalization server for content by ids, posted as one "ids" parameter along with the
 * token.
 */
package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListContentResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/content
 */
public class NLSPListContentRequest extends NLSPersonalizeRequest<NLSPListContentResponse> {

    private String ids;

    public NLSPListContentRequest(String ids) {
        this.ids = ids;
    }

    @Override
    public String getMethodName() {
        return "/content";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // ids is sent as given in one value; joining several ids into it is left to the caller.
        params.put("ids", ids);
        return params;
    }

    @Override
    protected Class<NLSPListContentResponse> getResponseClass() {
        return NLSPListContentResponse.class;
    }
}
