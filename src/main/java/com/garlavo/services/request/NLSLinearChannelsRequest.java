/*
 * Requests the "/service/channels" method and names NLSLinearChannelsResponse as the class its
 * reply is read into; it has no query parameters, and getDefaultParams returns null rather than an
 * empty map.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSLinearChannelsResponse;

import java.util.Map;

public class NLSLinearChannelsRequest extends NLSContentRequest<NLSLinearChannelsResponse> {

    @Override
    public String getMethodName() {
        return "/service/channels";
    }

    @Override
    public Class<NLSLinearChannelsResponse> getResponseClass() {
        return NLSLinearChannelsResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

}
