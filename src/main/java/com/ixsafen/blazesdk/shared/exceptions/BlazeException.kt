/*
 * Defines the SDK's network-layer exceptions as one sealed IOException family.
 */
package com.ixsafen.blazesdk.shared.exceptions

/**
 * Exceptions that the SDK throws out of its network layer. OkHttp hands only IOExceptions from an
 * interceptor back to the call; any other one it rethrows on its dispatcher thread.
 */
sealed class BlazeException(val reason: String?) : java.io.IOException(reason) {
    /**
     * All three carry their reason both as reason and as the exception message.
     */
    class SdkError(reason: String?) : BlazeException(reason)
    class RequestBelongsToDifferentUserException(reason: String?) : BlazeException(reason)
    class UserManagementFailureException(reason: String?) : BlazeException(reason)
}
