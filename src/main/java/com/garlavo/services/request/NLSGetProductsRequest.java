/*
 * Requests the "/packages" method by GET over plain HTTP, optionally filtered by programId, and
 * parses the body into NLSGetProductsResponse through NLSParseUtil.parseData.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSGetProductsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSGetProductsRequest extends NLSAbsRequest<NLSGetProductsResponse> {

    private String programId;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    @Override
    public NLSGetProductsResponse parseResponse(String responseString)
            throws ParserException {
        // Parsing is left entirely to NLSParseUtil; a ParserException it raises is not caught here
        // and goes straight to the caller.
        NLSGetProductsResponse response = NLSParseUtil.parseData(responseString, NLSGetProductsResponse.class);
        return response;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // A null or empty programId sends no parameters at all, which gives an empty map rather
        // than null.
        if (!TextUtils.isEmpty(programId)) {
            paramsMap.put("programId", programId);
        }
        return paramsMap;
    }

    @Override
    public String getMethodName() {
        return "/packages";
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
