/*
 * Pairs a parsed HLS media playlist with its playlist URI and a bitrate.
 */
package app.hls

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist

data class ResolvedMediaPlaylist(
    val mediaPlaylist: HlsMediaPlaylist,
    val playlistUri: Uri,
    val bitrate: Int,
)
