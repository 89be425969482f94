package com.garlavo.services.personalize.response;

import com.garlavo.services.NLSResponse;

/**
 * An answer of the personalization server; the code "expired" asks for a new access token.
 */
public class NLSPersonalizeResponse extends NLSResponse {
}
