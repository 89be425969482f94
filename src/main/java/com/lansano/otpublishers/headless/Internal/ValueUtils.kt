/*
 * "Active" is on; " true" and "01" are off, because nothing is trimmed and "1" must match exactly.
 */
package com.lansano.otpublishers.headless.Internal

object ValueUtils {

    /** A status of the data file counts as on when it is "true", "active" or "1" (any case). */
    @JvmStatic
    fun isEnabled(status: String?): Boolean =
        status != null && (status.equals("true", true) || status.equals("active", true) || status == "1")
}
