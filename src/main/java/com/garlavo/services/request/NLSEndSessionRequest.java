/*
 * Calls /service/logout over plain HTTP with no parameters of its own and parses the reply into an
 * end-session response through the shared parse utility.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * <p>/service/logout
 */
public class NLSEndSessionRequest extends NLSAbsRequest<NLSEndSessionResponse> {

    @Override
    public NLSEndSessionResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSEndSessionResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Returns null, not an empty map, so code reading these parameters must handle null.
        return null;
    }

    @Override
    public String getMethodName() {
        return "/service/logout";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

}
