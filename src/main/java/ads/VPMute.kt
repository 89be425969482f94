package ads

/**
 * Parameter of the ad request that tells whether the player is muted.
 * @property key The key of the mute parameter in the ad request
 */
data class VPMute(
    val key: String,
)
