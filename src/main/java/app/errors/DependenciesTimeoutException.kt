/*
 * A single shared exception object, so every timeout is the same instance and can be compared by
 * identity.
 */
package app.errors

/** The SDK's session start did not finish in time. */
object DependenciesTimeoutException : Exception("SDK dependencies were not initialized in time") {
    /**
     * Keeps the instance unique after deserialization, as readResolve does for any Serializable
     * singleton.
     */
    private fun readResolve(): Any = DependenciesTimeoutException
}
