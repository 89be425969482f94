/*
 * Holds a host-supplied map for player interactions, settable from both Kotlin and Java.
 */
package com.ixsafen.blazesdk.shared

/** The host app's own values that an interaction in a player hands over to the host app. */
class HostingAppContext {
    var context: Map<*, *>? = null
        /**
         * Renamed on the JVM so that setContext below does not clash with the property setter;
         * both write the same field.
         */
        @JvmName("updateContext") set

    fun setContext(context: Map<*, *>?) {
        this.context = context
    }
}
