package com.ixsafen.blazesdk.features.stories.repos

import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus

/**
 * The stories' local state. Holds, for now, what the user-activity sync needs.
 */
object StoriesRepositoryImpl {
    /** Marks the story pages the backend reports as seen, as seen and synced on this device. */
    fun syncViewedStoryPages(pageIds: List<String>) {
        val dao = BlazeDatabase.instance()?.storyPageDao ?: return
        pageIds.forEach { dao.insert(StoryPageStatus(pageId = it, synced = true)) }
    }
}
