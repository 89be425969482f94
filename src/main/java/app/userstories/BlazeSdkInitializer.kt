/*
 * Wraps the Blaze SDK's startup behind SdkInitializer. initialize() passes the key and caching
 * level to BlazeSDK.init. Only when the SDK reports success does it run the caller's completion
 * block and then enable IMA ads through ImaAdDelegate. On failure the error block runs instead and
 * ads are never enabled. The constructor's default callbacks have empty bodies, while
 * Factory.create wires in callbacks that log the outcome.
 */
package app.userstories

import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.ima.BlazeIMA
import com.lorbebex.android.AspApplication

class BlazeSdkInitializer(
    private val apiKey: String,
    private val cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
    private val completionBlock: () -> Unit = ::noOpCompletion,
    private val errorBlock: (BlazeResult.Error) -> Unit = ::ignoreError,
) : SdkInitializer{
    companion object Factory {
        @JvmStatic
        fun create(apiKey: String): BlazeSdkInitializer {
                // Keeps the default caching level and only swaps both callbacks for logging
                // versions.
                return BlazeSdkInitializer(
                    apiKey = apiKey,
                    completionBlock = ::logInitSuccess,
                    errorBlock = ::logInitError
                )
            }

        private fun noOpCompletion() {}

        private fun ignoreError(error: BlazeResult.Error) {}

        private fun logInitSuccess() {
            AspApplication.logInfo("BlazeSDKInitializer", "Initialized successfully")
        }

        private fun logInitError(error: BlazeResult.Error) {
            AspApplication.logError("BlazeSDKInitializer", "Initialization failed: ${error.message}")
        }
    }

    override fun initialize() {
        AspApplication.logInfo("BlazeSDKInitializer", "Initializing BlazeSDK")
        // The completion lambda routes through onInitialized, so ad setup is tied to successful
        // init rather than to this call returning.
        BlazeSDK.init(
            apiKey = apiKey,
            cachingLevel = cachingLevel,
            completionBlock = { onInitialized() },
            errorBlock = errorBlock
        )
    }

    override fun clearUserId(){
        BlazeSDK.setExternalUserId(null)
        AspApplication.logInfo("BlazeSDKInitializer", "Set user id to null")
    }

    override fun setUserId(userId: String) {
        BlazeSDK.setExternalUserId(userId)
        AspApplication.logInfo("BlazeSDKInitializer", "Set user id: $userId")
    }

    /**
     * The caller's completion block runs before ads are enabled; an exception thrown from it would
     * skip enableAds.
     */
    private fun onInitialized() {
        completionBlock()
        enableAds()
    }

    private fun enableAds() {
        // Registers the singleton delegate, so every ad request after init shares its settings and
        // query parameters.
        BlazeIMA.enableAds(ImaAdDelegate)
    }
}
