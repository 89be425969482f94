/*
 * Comparators that sort stream choices by ascending bitrate, one for representations and one for
 * HLS variants. They use Int.compareTo rather than subtraction, so extreme values cannot overflow.
 */
package app.hls

import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist

/** Lowest bitrate first. */
internal class BitrateComparator : Comparator<RepresentationInfo> {
    /**
     * Example: 800000 against 1200000 gives a negative result. An unknown bitrate is
     * Format.NO_VALUE (-1), so such entries sort first.
     */
    override fun compare(a: RepresentationInfo, b: RepresentationInfo): Int =
        a.representation.format.bitrate.compareTo(b.representation.format.bitrate)
}

/** Lowest bitrate first. */
internal class VariantBitrateComparator : Comparator<HlsMultivariantPlaylist.Variant> {
    override fun compare(a: HlsMultivariantPlaylist.Variant, b: HlsMultivariantPlaylist.Variant): Int =
        a.format.bitrate.compareTo(b.format.bitrate)
}
