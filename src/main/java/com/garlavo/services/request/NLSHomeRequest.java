/*
 * Requests the "/home" method and reads the reply as NLSHomeResponse; it adds no query parameters,
 * and getDefaultParams returns null rather than an empty map.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSHomeResponse;

import java.util.Map;

public class NLSHomeRequest extends NLSContentRequest<NLSHomeResponse> {

    @Override
    public String getMethodName() {
        return "/home";
    }

    @Override
    public Class<NLSHomeResponse> getResponseClass() {
        return NLSHomeResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

}
