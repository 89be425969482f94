package com.lansano.otpublishers.headless;

/** The consent screens' themes. */
public abstract class OtStyleIds {

    public static final int customTheme = R.style.OTSDKTheme;
}
