/*
 * Whether playback is running and whether the play button accepts user interaction.
 */
package app.event

data class PlayerPlayButtonState(
    val isPlaying: Boolean,
    val isUserInteractionEnabled: Boolean
)
