/*
 * Formats seconds as h:mm:ss, or as m:ss when there are no hours. For example, 3725 gives 1:02:05,
 * 65 gives 1:05 and 7 gives 0:07.
 */
package app.view

fun formatDuration(totalSeconds: Long): String {
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60

    return when {
        hours > 0 -> String.format("%d:%02d:%02d", hours, minutes, seconds)
        minutes > 0 -> String.format("%d:%02d", minutes, seconds)
        else -> String.format("0:%02d", seconds)
    }
}
