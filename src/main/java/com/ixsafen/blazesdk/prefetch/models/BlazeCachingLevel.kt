/*
 * Sets how much media the players prefetch before and during playback; DEFAULT is the only level.
 */
package com.ixsafen.blazesdk.prefetch.models

/**
 * How much media the players fetch ahead: items before the first one plays, and items (or
 * pages of each following story) while one plays.
 */
enum class BlazeCachingLevel(
    val numOfItemsToPrefetchBeforePlaying: Int,
    val numOfMomentsToPrefetchWhenPlaying: Int,
    private val numOfVideosToPrefetchWhenPlaying: Int,
    val numOfPagesInEachStoryToPrefetchWhenPlaying: List<Int>,
) {
    /**
     * DEFAULT means 2 items before playing, 3 moments or 2 videos while playing, and story page
     * counts of 3 then 1.
     */
    DEFAULT(2, 3, 2, listOf(3, 1));

    fun getNumOfVideosToPrefetchWhenPlaying(): Int = numOfVideosToPrefetchWhenPlaying
}
