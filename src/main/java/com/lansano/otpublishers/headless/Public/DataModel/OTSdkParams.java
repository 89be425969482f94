/*
 * A builder collects the API version, and build copies it into an immutable params object; if it
 * is never set, it stays null.
 */
package com.lansano.otpublishers.headless.Public.DataModel;

/** Options for startSDK. */
public class OTSdkParams {

    private final String apiVersion;

    private OTSdkParams(SdkParamsBuilder builder) {
        this.apiVersion = builder.apiVersion;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public static class SdkParamsBuilder {

        private String apiVersion;

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        /**
         * Returns the builder so calls can be chained.
         */
        public SdkParamsBuilder setAPIVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        /**
         * Later changes to the builder don't touch a params object that is already built.
         */
        public OTSdkParams build() {
            return new OTSdkParams(this);
        }
    }
}
