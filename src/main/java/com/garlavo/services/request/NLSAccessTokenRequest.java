/*
 * Describes a request to /secure/accesstoken that sends no parameters of its own and always asks
 * for HTTPS. It turns the returned text into an access-token response through the shared parse
 * utility.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public class NLSAccessTokenRequest extends NLSAbsRequest<NLSAccessTokenResponse> {

    @Override
    public NLSAccessTokenResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSAccessTokenResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

    @Override
    public String getMethodName() {
        return "/secure/accesstoken";
    }

    @Override
    public boolean isUseHttps() {
        return true;
    }

}
