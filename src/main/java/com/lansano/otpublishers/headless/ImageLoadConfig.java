/*
 * Exposes the fallback logo's drawable resource id as one constant.
 */
package com.lansano.otpublishers.headless;

/** Images the consent screens show when theirs can't be loaded. */
public abstract class ImageLoadConfig {

    public static final int defaultLogo = R.drawable.ot_default_logo;
}
