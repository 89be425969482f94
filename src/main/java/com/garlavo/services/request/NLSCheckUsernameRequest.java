/*
 * Sends one username to /service/checkusername over plain HTTP and parses the reply into a
 * check-username response through the shared parse utility.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSCheckUsernameResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/service/checkusername
 */
public class NLSCheckUsernameRequest extends NLSAbsRequest<NLSCheckUsernameResponse> {

    private String username;


    public NLSCheckUsernameRequest(String username) {
        this.username = username;
    }


    public String getUsername() {
        return username;
    }

    @Override
    public NLSCheckUsernameResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSCheckUsernameResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Put unconditionally, unlike the empty-checked fields in other requests here, so a null
        // or empty username still goes into the map under this key.
        params.put("username", username);
        return params;
    }

    @Override
    public String getMethodName() {
        return "/service/checkusername";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

}
