/*
 * Requests "/account/videos" with no parameters and wraps the raw reply in an object before
 * parsing it as NLSPayPerViewOrdersResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

public class NLSPayPerViewOrdersRequest extends NLSAbsRequest<NLSPayPerViewOrdersResponse> {

    private static final long serialVersionUID = -9052759104738579970L;

    @Override
    public Map<String, String> getDefaultParams() {
        return Collections.emptyMap();
    }

    @Override
    public String getMethodName() {
        return "/account/videos";
    }

    @Override
    public NLSPayPerViewOrdersResponse parseResponse(String responseString) throws ParserException {
        // The body is wrapped before parsing so that it becomes the value of an orders field: a
        // body "[...]" is parsed as "{orders:[...]}".
        String wrappedResponseString = prepareOrders(responseString);
        NLSPayPerViewOrdersResponse response = NLSParseUtil.parseData(wrappedResponseString, NLSPayPerViewOrdersResponse.class);
        return response;
    }

    private String prepareOrders(String orders) {
        // Whatever text arrives is spliced in unchanged, with no escaping or checks.
        return "{orders:" + orders + "}";
    }
}
