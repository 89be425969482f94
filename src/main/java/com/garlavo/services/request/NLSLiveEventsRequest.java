/*
 * Requests the "/service/events" method and reads the reply as NLSLiveEventsResponse; it adds no
 * query parameters and returns null from getDefaultParams.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSLiveEventsResponse;

import java.util.Map;

public class NLSLiveEventsRequest extends NLSContentRequest<NLSLiveEventsResponse> {

    @Override
    public String getMethodName() {
        return "/service/events";
    }

    @Override
    public Class<NLSLiveEventsResponse> getResponseClass() {
        return NLSLiveEventsResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

}
