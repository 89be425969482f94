package com.ixsafen.blazesdk.shared.exceptions

/** Exceptions that the SDK throws out of its network layer. */
sealed class BlazeException(val reason: String?) : Exception(reason) {
    class SdkError(reason: String?) : BlazeException(reason)
    class RequestBelongsToDifferentUserException(reason: String?) : BlazeException(reason)
    class UserManagementFailureException(reason: String?) : BlazeException(reason)
}
