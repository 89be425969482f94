/*
 * Fires the SDK-initialized event on the given SDK instance.
 */
package app.init

import com.ixsafen.blazesdk.shared.BlazeSDK

internal suspend fun sdkInitContinuation(sdk: BlazeSDK) {
    sdk.dispatchSDKInitializedEvent()
}
