/*
 * Fetches the signed-in user's subscriptions from the app server by GET and reads them into
 * NLSSubscriptionsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

/**
 * <p>/account/subscriptions: the signed-in user's subscriptions.
 */
public class NLSSubscriptionsRequest extends NLSAbsRequest<NLSSubscriptionsResponse> {

    @Override
    public Map<String, String> getDefaultParams() {
        // An empty map rather than null; getParams treats both alike and adds only the extras and
        // format=json.
        return Collections.emptyMap();
    }

    @Override
    public String getMethodName() {
        return "/account/subscriptions";
    }

    @Override
    public boolean isUsePost() {
        // GET with the https rewrite kept, so the query is format=json plus any added parameters.
        return false;
    }

    @Override
    public NLSSubscriptionsResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSSubscriptionsResponse.class);
    }
}
