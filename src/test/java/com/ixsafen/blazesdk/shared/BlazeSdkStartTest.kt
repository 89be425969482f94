/*
 * Starts the SDK through BlazeSdkStartup and BlazeSDK.init on the Robolectric application and
 * checks each outcome through the init callbacks. A blank key fails, a real key completes, and a
 * second init is refused without changing the key. The callbacks arrive asynchronously, so the
 * local idleUntil drains the main looper until the expected error count or flag appears, before
 * the external user id is set and cleared.
 */
package com.ixsafen.blazesdk.shared

import android.app.Application
import android.os.Looper
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.ErrorReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SDK start that the app calls (A2): init with the API key, then the user id set and cleared. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlazeSdkStartTest {
    /**
     * Idles the main looper and sleeps 20 ms per pass until condition holds or 20 seconds pass; on
     * timeout it returns quietly, so the assertion that follows is what fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun initStartsOnceWithAKeyAndTheUserIdFollowsLoginAndLogout() {
        BlazeSdkStartup().create(RuntimeEnvironment.getApplication())

        val errors = mutableListOf<BlazeResult.Error>()
        // A key of a single space is refused with INVALID_API_KEY through errorBlock.
        BlazeSDK.init(apiKey = " ", errorBlock = { errors += it })
        idleUntil { errors.size == 1 }
        assertEquals(ErrorReason.INVALID_API_KEY, errors.single().reason)

        var started = false
        BlazeSDK.init(apiKey = "test-key", completionBlock = { started = true }, errorBlock = { errors += it })
        // Without a reachable backend the start still completes; the session calls just fail.
        idleUntil { started }
        assertTrue(started)
        assertEquals("test-key", BlazeSDK.getApiKey())

        BlazeSDK.init(apiKey = "other-key", errorBlock = { errors += it })
        idleUntil { errors.size == 2 }
        assertEquals(ErrorReason.SDK_ALREADY_INITIALIZED, errors[1].reason)
        assertEquals("test-key", BlazeSDK.getApiKey())

        BlazeSDK.setExternalUserId("user-1")
        assertEquals("user-1", BlazeSDK.externalUserId)
        // The modified id joins the API key and the user id with an underscore: test-key and
        // user-1 give test-key_user-1.
        assertEquals("test-key_user-1", BlazeSDK.getModifiedProposedExternalUserID("user-1"))
        BlazeSDK.setExternalUserId(null)
        assertNull(BlazeSDK.externalUserId)
    }
}
