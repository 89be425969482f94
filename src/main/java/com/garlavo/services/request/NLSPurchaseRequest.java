/*
 * Sends a purchase to /secure/purchase with the registration fields of NLSAbsRegisterRequest and
 * reads the answer into NLSPurchaseResponse. The two enums hold the server's text for the store
 * and for auto-renewal.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.util.NLSParseUtil;

/**
 * <p>/secure/purchase: the registration fields (account, billing, card) of a purchase.
 */
public class NLSPurchaseRequest extends NLSAbsRegisterRequest<NLSPurchaseResponse> {

    /**
     * The store a purchase was made in, as the server names it.
     */
    public enum PayType {
        /**
         * getValue gives the server's name rather than the constant's, so GOOGLE_PLAY maps to
         * "android" and AMAZON to "android_ama".
         */
        GOOGLE_PLAY("android"), AMAZON("android_ama");

        private final String value;

        PayType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Whether a store subscription renews itself; DEFAULT sends nothing.
     */
    public enum RenewType {
        /**
         * getValue is null for DEFAULT, unlike TRUE and FALSE.
         */
        DEFAULT(null), TRUE("true"), FALSE("false");

        private final String value;

        RenewType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @Override
    public String getMethodName() {
        return "/secure/purchase";
    }

    @Override
    public NLSPurchaseResponse parseResponse(String content) throws ParserException {
        return NLSParseUtil.parseData(content, NLSPurchaseResponse.class);
    }
}
