/*
 * Splits a layer's extra info into a story-level map and a playable-level map, then merges them
 * with one side taking precedence.
 */
package app.content.mapping

fun LayerContent.splitExtraInfo(): Pair<Map<*, *>, Map<*, *>> {
    return when (this) {
        is LayerContent.StoryPageContent -> {
            // Only story pages have story-level info; null maps become empty.
            Pair(story.extraInfo.orEmpty(), page.extraInfo.orEmpty())
        }

        is LayerContent.MomentContent -> {
            Pair(emptyMap<Any?, Any?>(), moment.extraInfo.orEmpty())
        }

        is LayerContent.VideoContent -> {
            Pair(emptyMap<Any?, Any?>(), video.extraInfo.orEmpty())
        }

        is LayerContent.AdContent, is LayerContent.PlaceholderContent -> {
            Pair(emptyMap<Any?, Any?>(), emptyMap<Any?, Any?>())
        }
    }
}

fun LayerContent.mergedExtraInfo(priority: ExtraInfoPriority = ExtraInfoPriority.PLAYABLE_WINS): Map<*, *> {
    val (storyExtraInfo, pageExtraInfo) = splitExtraInfo()
    return when (priority) {
        ExtraInfoPriority.STORY_WINS -> {
            // The later putAll wins: story {a=1} and page {a=2} give a=1 here and a=2 under
            // PLAYABLE_WINS.
            pageExtraInfo.toMutableMap().apply { putAll(storyExtraInfo) }
        }

        ExtraInfoPriority.PLAYABLE_WINS -> {
            storyExtraInfo.toMutableMap().apply { putAll(pageExtraInfo) }
        }
    }
}
