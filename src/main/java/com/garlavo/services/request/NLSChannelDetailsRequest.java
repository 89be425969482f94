/*
 * Builds a GET request over plain HTTP to /service/channel for one channel. The id given at
 * construction is sent under one of two parameter names, chosen by a flag. The reply is parsed
 * twice: first into the response type by the shared parse utility, then by that response from the
 * same raw text.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSChannelDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/service/channel
 */
public class NLSChannelDetailsRequest extends NLSAbsRequest<NLSChannelDetailsResponse> {

    private String id;
    private boolean isExternalId = false;

    /**
     * Instantiates a new channel details request.
     *
     * @param id the id
     */
    public NLSChannelDetailsRequest(String id) {
        this.id = id;
    }

    /**
     * Sets external id.
     *
     * @param isExternalId the isExternalId
     */
    public void setExternalId(boolean isExternalId) {
        this.isExternalId = isExternalId;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Exactly one key is sent, extid when the id is flagged external and id otherwise; the
        // value is the same string either way.
        if (isExternalId) {
            params.put("extid", id);
        } else {
            params.put("id", id);
        }
        return params;
    }

    @Override
    public NLSChannelDetailsResponse parseResponse(String content) throws ParserException {
        NLSChannelDetailsResponse response = NLSParseUtil.parseData(content, NLSChannelDetailsResponse.class);
        // Hands the same raw content to the parsed object for its own detail parsing; it must
        // follow parseData, which creates that object.
        response.parseDetail(content);
        return response;
    }

    @Override
    public String getMethodName() {
        return "/service/channel";
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

}
