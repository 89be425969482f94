/*
 * Base of every service call. NLSCoreClient asks it for the URL through getRequestUrl, for the
 * parameter map through getParams and for the verb through isUsePost, then hands the answer text
 * to parseResponse. Subclasses supply the path, their own parameters and the parser, and may
 * override getServer, isUsePost or isUseHttps. Parameters added with putParam live on the instance
 * and go out with every later send.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.manager.NLSConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One call of the services: its path, its parameters, how it is sent and how its answer is read.
 * By default a request is a POST over HTTPS to the app server.
 */
public abstract class NLSAbsRequest<T extends NLSResponse> implements Serializable {
    private final HashMap<String, String> mExtraParams = new HashMap<String, String>();

    public abstract String getMethodName();

    /**
     * @return the request's own parameters; may be null
     */
    public abstract Map<String, String> getDefaultParams();

    public abstract T parseResponse(String content) throws ParserException;

    public boolean isUsePost() {
        return true;
    }

    public boolean isUseHttps() {
        return true;
    }

    /**
     * Adds a parameter beyond the request's own; it wins over an own one of the same name.
     */
    public void putParam(String key, String value) {
        mExtraParams.put(key, value);
    }

    /**
     * The own parameters, then the added ones, then format=json.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> defaults = getDefaultParams();
        if (defaults != null) {
            params.putAll(defaults);
        }
        params.putAll(mExtraParams);
        // Put last, so format is always json, even if an own or added parameter set it otherwise.
        params.put("format", "json");
        return params;
    }

    /**
     * The server's URL, switched to https when the request asks for it, plus the method name.
     */
    public String getRequestUrl(NLSConfiguration configuration) {
        String server = getServer(configuration);
        if (isUseHttps() && server.startsWith("http://")) {
            server = "https://" + server.substring("http://".length());
        }
        return server + getMethodName();
    }

    protected String getServer(NLSConfiguration configuration) {
        return configuration.getLocServer();
    }
}
