package com.ixsafen.blazesdk.shared.results

/** A failure the SDK cannot name more precisely; [metadata] says where it happened. */
class UnknownSdkError : BaseSdkError(reason = ErrorReason.UNKNOWN, debugMessage = "Unknown error")
