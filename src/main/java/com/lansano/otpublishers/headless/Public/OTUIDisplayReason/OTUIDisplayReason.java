package com.lansano.otpublishers.headless.Public.OTUIDisplayReason;

/** Why a screen of the SDK was shown. */
public class OTUIDisplayReason {

    private final int responseCode;
    private final String responseMessage;

    public OTUIDisplayReason(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    @Override
    public String toString() {
        return responseCode + ": " + responseMessage;
    }
}
