/*
 * Parcelable pair of flags for multi-aspect-ratio playback and landscape opening.
 */
package app.videos.playback

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class InternalVideosPlaybackConfiguration(
    val isMultiAspectRatio: Boolean,
    val shouldOpenOnLandscape: Boolean,
) : Parcelable
