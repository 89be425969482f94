/*
 * Extends the event params with a page name and fixes the track type to "PAGE" through the
 * three-argument event constructor; the factory methods build the object first and then set the
 * page name on it.
 */
package com.garlavo.android.tracking.core.param.event;

@SuppressWarnings({"unused", "SameParameterValue"})
public class NLTrackingPageParams extends NLTrackingEventParams {

    private static final long serialVersionUID = -7057550715155726691L;

    /* PAGE */
    private static final String KEY_PAGE_NAME = "pageName";

    // Passes a null category, so only the type, action and page name get values.
    public static NLTrackingPageParams newInstance(
            String trackAction, String pageName) {
        return newInstance(null, trackAction, pageName);
    }

    public static NLTrackingPageParams newInstance(
            String trackCategory, String trackAction, String pageName) {
        NLTrackingPageParams params = new NLTrackingPageParams(
                trackCategory, trackAction);
        params.setPageName(pageName);
        return params;
    }

    public NLTrackingPageParams() {
        this(null, null);
    }

    public NLTrackingPageParams(String trackCategory, String trackAction) {
        super("PAGE", trackCategory, trackAction);
    }

    public NLTrackingPageParams setPageName(String pageName) {
        put(KEY_PAGE_NAME, pageName);
        return this;
    }

}
