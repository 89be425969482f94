package com.ixsafen.blazesdk.shared.results

/** Stored or received JSON that could not be read. */
class ParsingError : BaseSdkError(reason = ErrorReason.PARSING_FAILED, debugMessage = "Failed to parse data")
