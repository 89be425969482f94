/*
 * Fixes CMP mode off as a constant.
 */
package com.lansano.otpublishers.headless.cmp

/**
 * How the SDK runs. This SDK keeps its user's choices in its own file (OTT_DEFAULT_USER), not in
 * a consent-management platform's, so it is not in CMP mode.
 */
object CmpConfig {

    @JvmStatic
    val isCmpMode: Boolean = false

    /**
     * Alias of isCmpMode, so it is always false as well.
     */
    @JvmStatic
    val isCmpEnabled: Boolean get() = isCmpMode
}
