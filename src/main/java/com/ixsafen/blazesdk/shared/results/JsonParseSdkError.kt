package com.ixsafen.blazesdk.shared.results

/** A value that the SDK stored or received could not be read back from JSON. */
class JsonParseSdkError : BaseSdkError(
    domain = ErrorDomain.GENERAL,
    reason = ErrorReason.PARSING_FAILED,
    debugMessage = "Failed to parse JSON",
)
