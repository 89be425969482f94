/*
 * Asks the app server whether the current session is still signed in; it has no own parameters, so
 * only format=json goes out.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * <p>/service/sessioncheck: whether the session cookie still belongs to a signed-in user.
 */
public class NLSSessionCheckRequest extends NLSAbsRequest<NLSSessionCheckResponse> {

    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

    @Override
    public String getMethodName() {
        return "/service/sessioncheck";
    }

    @Override
    public boolean isUseHttps() {
        // Keeps the configured scheme, unlike the default, so an http server is called over plain
        // http.
        return false;
    }

    @Override
    public NLSSessionCheckResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSSessionCheckResponse.class);
    }
}
