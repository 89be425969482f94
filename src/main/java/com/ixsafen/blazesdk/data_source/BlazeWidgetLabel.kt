/*
 * Wraps one label expression string, which the recommendation types join into request parameters.
 */
package com.ixsafen.blazesdk.data_source

/** The label expression the backend filters content by. */
data class BlazeWidgetLabel(val stringLabelExpression: String) {
    companion object {
        @JvmStatic
        fun singleLabel(label: String): BlazeWidgetLabel = BlazeWidgetLabel(label)
    }
}
