/*
 * One pass over the story's pages builds a playable per page, and the playlist is built from them.
 * The playlist is created with no playing item and given one afterwards, because the fallback
 * needs the built playlist's getFirstUnreadIndex.
 */
package app.content.mapping

import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel

/**
 * A story as a player playlist: one playable per page, in page order. Playing resumes at the
 * story's reached page, else at its first unread page.
 */
object StoryModelMapper {
    fun map(story: StoryModel): BlazePlaylist {
        // Each page is also pointed back at its story while it is mapped, so the input pages are
        // changed, not only read.
        val playables = story.pages.mapIndexed { index, page ->
            page.playlist = story
            val baseLayer = page.baseLayer
            // A page without renditions gets a null source; otherwise only the first rendition is
            // used, with page.duration times 1000 passed along (6 becomes 6000).
            val source = baseLayer.content.renditions.firstOrNull()?.let { rendition ->
                createContentFromBaseLayer(baseLayer, rendition, null, page.duration * 1000)
            }
            Playable(
                id = page.id,
                content = LayerContent.StoryPageContent(story, page),
                source = source,
                title = story.title,
                duration = page.duration,
                picture = page.thumbnail?.renditions?.firstOrNull()?.url,
                isRead = page.isRead,
                isLive = story.isLive,
                metadata = page.extraInfo,
            ).apply { indexInPlaylist = index }
        }
        val playlist = BlazePlaylist(
            id = story.id,
            playables = playables,
            lastPlayingPlayable = null,
            isRead = story.isRead,
            adInfo = story.adInfo,
            bannerAdInfo = story.bannerAdInfo,
            defaultAdsInfo = story.bannerAdInfoDto,
        )
        // story.index wins when it is a valid position. getOrNull turns an out-of-range index into
        // null, so index 7 on a 5-page story falls back to the first unread page; if that index is
        // out of range too, the playing item stays null.
        playlist.lastPlayingPlayable = playables.getOrNull(story.index) ?: playables.getOrNull(playlist.getFirstUnreadIndex())
        return playlist
    }
}
