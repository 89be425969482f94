/*
 * Bundles the three answers gathered from the delegate before an ad request.
 */
package ads

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings

data class DelegateResults(
    val appExtraParams: Map<String, String>,
    val overrideAdTagUrl: String?,
    val customIMASettings: ImaSdkSettings?,
)
