/*
 * Style resource ids under constant names; customTheme and sdkListTheme both point to OTSDKTheme,
 * and sidePanelAnimation is the platform dialog animation.
 */
package com.lansano.otpublishers.headless;

/** The consent screens' themes. */
public abstract class OtStyleIds {

    public static final int customTheme = R.style.OTSDKTheme;
    public static final int sdkListTheme = R.style.OTSDKTheme;
    public static final int sidePanelAnimation = android.R.style.Animation_Dialog;
    public static final int tvDialogStyle = R.style.OTTvDialog;
    public static final int tvDarkStyle = R.style.OTTvDialogDark;
}
