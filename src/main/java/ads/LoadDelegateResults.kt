/*
 * Gathers the delegate's tag parameters, override tag URL and IMA settings into one
 * DelegateResults.
 */
package ads

import com.ixsafen.ima.BlazeIMAAdRequestInformation
import com.ixsafen.ima.ImaHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 *  This function load results from the delegate.
 *  The delegate is the integrated app side, all calls will be ran in parallel
 */
internal suspend fun ImaHandler.loadDelegateResults(
    requestInformation: BlazeIMAAdRequestInformation
): DelegateResults = coroutineScope {

    // Each fetch runs on Dispatchers.IO, off the caller's dispatcher.
    val additionalTagParamsAsync = async(Dispatchers.IO) {
        fetchAdditionalTagParams(requestInformation)
    }

    val overrideAdTagUrlAsync = async(Dispatchers.IO) {
        fetchOverrideAdTagUrl(requestInformation)
    }

    val customImaSdkSettingsAsync = async(Dispatchers.IO) {
        fetchCustomImaSettings(requestInformation)
    }

    // The awaits run in a fixed order, but all three fetches are already running; under
    // coroutineScope, if any fetch throws, the other two are cancelled and the exception
    // propagates to loadAndPrepareAds.
    val additionalTagParams = additionalTagParamsAsync.await()
    val overrideAdTagUrl = overrideAdTagUrlAsync.await()
    val customImaSdkSettings = customImaSdkSettingsAsync.await()

    return@coroutineScope DelegateResults(
        appExtraParams = additionalTagParams,
        overrideAdTagUrl = overrideAdTagUrl,
        customIMASettings = customImaSdkSettings
    )
}
