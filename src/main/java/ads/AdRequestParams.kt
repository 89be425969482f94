/*
 * Keeps the ad tag query's parameter names and fixed values as shared constants, so code building
 * a request refers to them instead of repeating the strings.
 */
package ads

/**
 * Query parameters that every IMA ad tag request carries (Google Ad Manager's video ad tag
 * parameters): the player's mute state, three fixed values, and the app and device keys.
 */
internal object AdRequestParams {
    val vpMute = VPMute("vpmute")
    val firstStaticParam = StaticValueParam("gdfp_req", "1")
    val secondStaticParam = StaticValueParam("env", "vp")
    val thirdStaticParam = StaticValueParam("unviewed_position_start", "1")
    const val packageNameKey = "msid"
    const val appNameKey = "an"
    const val advertisingIdKey = "rdid"
}
