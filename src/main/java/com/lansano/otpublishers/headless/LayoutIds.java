package com.lansano.otpublishers.headless;

/** The consent screens' layouts. */
public abstract class LayoutIds {

    public static final int bannerTvFragment = R.layout.ot_banner_tv;
}
