/*
 * Sends a new account's registration; the fields and the path are inherited from
 * NLSAbsRegisterRequest, and only the parsing into NLSRegistrationResponse is defined here.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.util.NLSParseUtil;

/**
 * <p>/secure/register
 */
public class NLSRegistrationRequest extends NLSAbsRegisterRequest<NLSRegistrationResponse> {

    @Override
    public NLSRegistrationResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSRegistrationResponse.class);
    }
}
