/*
 * Requests "/service/program" by GET over plain HTTP for one program id, optionally with its
 * categories, and builds NLSProgramDetailsResponse in two passes over the same body.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSProgramDetailsRequest extends NLSAbsRequest<NLSProgramDetailsResponse> {

    private String id;
    private boolean categories;

    public NLSProgramDetailsRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isCategories() {
        return categories;
    }

    public void setCategories(boolean categories) {
        this.categories = categories;
    }

    @Override
    public String getMethodName() {
        return "/service/program";
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        // id is always put, even when null, because unlike the optional fields it has no emptiness
        // check.
        map.put("id", id);
        // categories is sent only as "true"; a false value leaves the key out rather than sending
        // "false".
        if (isCategories())
            map.put("categories", "true");
        return map;
    }

    @Override
    public NLSProgramDetailsResponse parseResponse(String responseString) throws ParserException {
        NLSProgramDetailsResponse response = NLSParseUtil.parseData(responseString,
                NLSProgramDetailsResponse.class);
        // The object returned by parseData then receives the same raw body a second time, for its
        // own detail parsing.
        response.parseDetail(responseString);
        return response;
    }
}
