/*
 * A sealed hierarchy, so a when over BlazeError can cover every SDK-raised case without an else.
 */
package app.errors

/** Failures the SDK raises itself and hands to its global catcher. */
sealed class BlazeError(message: String) : Exception(message) {
    /** Work that needs the host application ran before the SDK was attached to it. */
    object MissingApplication : BlazeError("The SDK is not attached to an application") {
        /**
         * Exception is Serializable; readResolve returns the existing object, so a deserialized
         * copy is still the same singleton and identity checks keep working.
         */
        private fun readResolve(): Any = MissingApplication
    }
}
