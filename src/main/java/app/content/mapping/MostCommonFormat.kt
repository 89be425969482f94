/*
 * Counts the non-null formats and keeps the most common one: formats A, B, A give A. On a tie, the
 * format met first wins, because eachCount keeps encounter order and maxByOrNull returns the first
 * maximum.
 */
package app.content.mapping

import app.models.MediaType2

/** The stream format most of these playables use; null when none plays a stream. */
@JvmName("mostCommonFormatOf")
fun List<Playable>.getMostCommonFormat(): MediaType2? =
    mapNotNull { it.getFormat() }.groupingBy { it }.eachCount().maxByOrNull { it.value }?.key

fun getMostCommonFormat(playables: List<Playable>): MediaType2? = playables.getMostCommonFormat()
