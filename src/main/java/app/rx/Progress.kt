/*
 * Pull state carrying a vertical drag delta and a progress value.
 */
package app.rx

data class Progress(
    val deltaY: Float, val progress: Float
): PullState
