package com.ixsafen.blazesdk.shared.results

/** An SDK failure with no more specific type. */
class GenericSdkError : BaseSdkError(debugMessage = "Something went wrong")
