/*
 * Runs one request end to end: the request supplies its URL, parameters, verb and parser,
 * HurlHandler performs the HTTP call, and the request turns the text back into its typed response.
 * execute is the public entry and folds IO and parse errors into NLSException, while innerExecute
 * does the work and stays overridable for subclasses. The configuration and handler are fixed at
 * construction and shared by every call.
 */
package com.garlavo.services;

import android.content.Context;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.manager.HurlHandler;
import com.garlavo.services.manager.NLSConfiguration;
import com.garlavo.services.request.NLSAbsRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a request to its server, POST with a form body or GET with a query, and parses the answer
 * with the request's own parser.
 */
public class NLSCoreClient {
    protected final NLSConfiguration mConfig;
    protected final HurlHandler mHttpHandler;

    protected NLSCoreClient(Context context, NLSConfiguration configuration, HurlHandler httpHandler) {
        mConfig = configuration;
        mHttpHandler = httpHandler;
    }

    /**
     * Network and parse failures come back as NLSException.
     */
    public <T extends NLSResponse> T execute(NLSAbsRequest<T> request) throws NLSException {
        try {
            return innerExecute(request);
        } catch (IOException | ParserException e) {
            throw new NLSException(e);
        }
    }

    protected <T extends NLSResponse> T innerExecute(NLSAbsRequest<T> request) throws IOException, ParserException {
        String url = request.getRequestUrl(mConfig);
        Map<String, String> params = request.getParams();
        String content;
        if (request.isUsePost()) {
            content = mHttpHandler.performRequest(url, params);
        } else {
            // Adds "&" when the server URL already has a query and "?" otherwise, so "h/x?a=1"
            // becomes "h/x?a=1&format=json".
            content = mHttpHandler.performRequest(url + (url.contains("?") ? "&" : "?") + toQuery(params), null);
        }
        return request.parseResponse(content);
    }

    private static String toQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are form-encoded in UTF-8, so a space becomes "+"; a null value goes
            // out empty, as "key=".
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}
