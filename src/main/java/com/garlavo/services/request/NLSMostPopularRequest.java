/*
 * Requests the "/service/popular" method, optionally limited by count, and reads the reply as
 * NLSCategoryProgramsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSMostPopularRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {

    private static final long serialVersionUID = -5364280042474549773L;
    /**
     * -1 means no limit was given; count is sent only when positive, so new
     * NLSMostPopularRequest(10) sends count=10, while 0 or the no-argument constructor sends
     * nothing.
     */
    private int count = -1;

    public NLSMostPopularRequest() {
    }

    public NLSMostPopularRequest(int count) {
        this.count = count;
    }

    @Override
    public String getMethodName() {
        return "/service/popular";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (count > 0) {
            params.put("count", String.valueOf(count));
        }
        return params;
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }
}
