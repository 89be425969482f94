/*
 * Small player-screen helpers for the caption-off state, the media volume and alpha-only
 * visibility.
 */
package app.view

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.View
import app.language.model.LanguageModel

/** The "off" caption option is the selected one when no language is chosen. */
internal fun isOffLanguage(selected: LanguageModel?): Boolean = selected == null

/** The device's current music-stream volume, 0 when muted. */
internal fun getVolume(activity: Activity): Int {
    // A lookup that yields no AudioManager reads as 0, the same as muted. Otherwise the value runs
    // from 0 to the stream's maximum index.
    val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return 0
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
}

/** Shows or hides the view by its alpha, keeping its place in the layout. */
internal fun View.setVisibleByAlpha(visible: Boolean) {
    // Visibility is left unchanged, so a view at alpha 0 still takes touches and keeps its place.
    alpha = if (visible) 1f else 0f
}
