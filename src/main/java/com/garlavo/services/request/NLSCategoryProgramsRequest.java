/*
 * Asks the app server for the programs of one category by id, read straight into
 * NLSCategoryProgramsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/service/category: the programs of one category.
 */
public class NLSCategoryProgramsRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {

    private String id;

    public NLSCategoryProgramsRequest(String id) {
        this.id = id;
    }

    @Override
    public String getMethodName() {
        return "/service/category";
    }

    @Override
    public boolean isUsePost() {
        // GET, so NLSCoreClient encodes id and format=json into the query string.
        return false;
    }

    @Override
    public boolean isUseHttps() {
        // The server URL keeps whatever scheme the configuration gives, so an http server is not
        // switched to https.
        return false;
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        return map;
    }
}
