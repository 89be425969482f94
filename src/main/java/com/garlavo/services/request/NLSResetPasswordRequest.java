/*
 * Asks the app server to start a password reset for one username, posted over HTTPS, and reads the
 * result into NLSResetPasswordResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/secure/resetpassword
 */
public class NLSResetPasswordRequest extends NLSAbsRequest<NLSResetPasswordResponse> {

    private String username;

    public NLSResetPasswordRequest(String username) {
        this.username = username;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // The username is the only own parameter; with the default POST it travels in the posted
        // parameters of an https call.
        params.put("username", username);
        return params;
    }

    @Override
    public String getMethodName() {
        return "/secure/resetpassword";
    }

    @Override
    public NLSResetPasswordResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSResetPasswordResponse.class);
    }
}
