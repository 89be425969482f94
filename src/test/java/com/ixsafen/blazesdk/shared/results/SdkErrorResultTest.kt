/*
 * Builds SDK error objects into the results a host app's callbacks receive and checks each field.
 * A play error carries a fixed message, code 1403, its domain and its reason. An API-key error
 * passes on a replaced message, and a JSON parse error keeps its fixed message while handing its
 * throwable through as the cause.
 */
package com.ixsafen.blazesdk.shared.results

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** How the SDK's errors reach the host app's callbacks. */
class SdkErrorResultTest {
    @Test
    fun aUserFacingErrorShowsItsOwnTextOthersTheirDescription() {
        val playError = EntryPointStoryPlayError().build()
        assertEquals("Failed to play story", playError.message)
        assertEquals(1403, playError.code)
        assertEquals(ErrorDomain.ENTRY_POINT, playError.domain)
        assertEquals(ErrorReason.FAILED_PLAYING_STORY, playError.reason)

        // The user-facing text may be replaced; the result follows it.
        val keyError = InvalidApiKeyError().apply { message = "Check the key" }
        assertEquals("Check the key", keyError.build().message)

        val cause = IllegalStateException("bad json")
        val parse = JsonParseSdkError().apply { throwable = cause }.build()
        assertEquals("Failed to parse JSON", parse.message)
        assertSame(cause, parse.cause)
    }
}
