/*
 * Fetches "/account/profile" by GET with no parameters and parses the body into
 * NLSMyProfileResponse through NLSParseUtil.parseData; any ParserException is passed on to the
 * caller.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

public class NLSMyProfileRequest extends NLSAbsRequest<NLSMyProfileResponse> {

    @Override
    public String getMethodName() {
        return "/account/profile";
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Collections.emptyMap is immutable, so callers can't add parameters to the map returned
        // here.
        return Collections.emptyMap();
    }

    @Override
    public NLSMyProfileResponse parseResponse(String responseString) throws ParserException {
        NLSMyProfileResponse response = NLSParseUtil.parseData(responseString, NLSMyProfileResponse.class);
        return response;
    }
}
