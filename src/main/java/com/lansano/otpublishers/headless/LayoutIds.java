/*
 * Gathers the TV consent screens' layout resource ids under constant names: the banner, the SDK
 * list, its items, detail and filter, the purpose detail and the preference centre.
 */
package com.lansano.otpublishers.headless;

/** The consent screens' layouts. */
public abstract class LayoutIds {

    public static final int bannerTvFragment = R.layout.ot_banner_tv;
    public static final int sdk_list_layout = R.layout.ot_tv_sdk_list;
    public static final int sdkListItem = R.layout.ot_tv_sdk_list_item;
    public static final int sdkDetail = R.layout.ot_tv_sdk_detail;
    public static final int sdkFilter = R.layout.ot_tv_sdk_filter;
    public static final int purposeDetailTv = R.layout.ot_tv_purpose_detail;
    public static final int preferenceCenterTv = R.layout.ot_tv_preference_center;
}
