/*
 * Base of requests whose answer maps straight onto one response class: a subclass names the class,
 * and parsing goes through NLSParseUtil.parseData with it.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseUtil;

/**
 * A request whose answer is read straight into its response class.
 */
public abstract class NLSContentRequest<T extends NLSResponse> extends NLSAbsRequest<T> {

    public abstract Class<T> getResponseClass();

    @Override
    public T parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, getResponseClass());
    }
}
