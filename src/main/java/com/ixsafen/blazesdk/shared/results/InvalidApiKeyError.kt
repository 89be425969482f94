package com.ixsafen.blazesdk.shared.results

import app.remote.errors.UserFacingError

/**
 * Represents an error that occurs when an invalid or malformed API key is provided during SDK initialization.
 *
 * @property code The specific error code, which is always `1100`.
 * @property recoverable Indicates whether the error is recoverable; always `true` for this error.
 * @property message A human-readable message describing the error, initially "Invalid API key provided".
 */
class InvalidApiKeyError() :
    BaseSdkError(
        code = 1100,
        domain = ErrorDomain.INITIALIZATION,
        reason = ErrorReason.INVALID_API_KEY,
        debugMessage = "The provided API key is invalid or malformed"
    ),
    UserFacingError {
    override val recoverable = true
    /**
     * This is the UserFacingError text, kept apart from the debugMessage given to the base class;
     * as a var it can be reassigned.
     */
    override var message = "Invalid API key provided"
}
