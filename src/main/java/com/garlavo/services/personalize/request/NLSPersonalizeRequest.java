/*
 * Base of the personalization calls: it sends requests to the personalization server instead of
 * the app server and reads each answer into the subclass's response class.
 */
package com.garlavo.services.personalize.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.manager.NLSConfiguration;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.request.NLSAbsRequest;
import com.garlavo.services.util.NLSParseUtil;

/**
 * A request to the personalization server, sent with the user's personalize access token.
 */
public abstract class NLSPersonalizeRequest<T extends NLSPersonalizeResponse> extends NLSAbsRequest<T> {

    public void setToken(String token) {
        // Stored as an extra parameter, so it goes out with every later send and overrides any own
        // "token" parameter.
        putParam("token", token);
    }

    protected abstract Class<T> getResponseClass();

    @Override
    public T parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, getResponseClass());
    }

    @Override
    protected String getServer(NLSConfiguration configuration) {
        return configuration.getLocPersonalizationServer();
    }
}
