/*
 * Requests "/service/programs" by GET over plain HTTP for several programs at once, sending them
 * as a single ids parameter, and reads the reply as NLSProgramsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSProgramsResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSProgramsRequest extends NLSContentRequest<NLSProgramsResponse> {

    private String ids;

    public NLSProgramsRequest(String[] ids) {
        // The array is turned into one string here, at construction, so changing the array
        // afterwards doesn't change the request.
        this.ids = NLSUtil.getStringSeparateByComma(ids);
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
    public String getMethodName() {
        return "/service/programs";
    }

    @Override
    public Class<NLSProgramsResponse> getResponseClass() {
        return NLSProgramsResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", ids);
        return map;
    }

}
