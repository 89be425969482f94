/*
 * Adds a description and an int live state to NLCastBase's fields. toCastProvider starts from the
 * base provider and lays these values over it.
 */
package com.garlavo.android.chromecast.provider;

/**
 * Programme item; tags the provider's app data with the program params type and its live state,
 * which NLCastProvider.toProgram reads back.
 */
public class NLCastProgram extends NLCastBase {

    public static final String PARAMS_TYPE = "program";

    private String description;

    private int liveState;

    @Override
    public NLCastProvider toCastProvider() {
        final NLCastProvider provider = super.toCastProvider();
        provider.setDescription(description);
        provider.putAppDataParams("paramsType", PARAMS_TYPE);
        // liveState travels as decimal text, so an unset state arrives as "0".
        provider.putAppDataParams("liveState", String.valueOf(liveState));
        return provider;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }
}
