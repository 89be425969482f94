package app.hls

import app.content.mapping.BlazePlaylist
import app.content.mapping.Cacheable
import app.content.mapping.Playable
import app.content.mapping.renditionInfo
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Facade for prefetching operations.
 */
internal object PrefetchFacade {

    fun prefetchPlaylists(
        playlists: List<BlazePlaylist>,
        cachingLevel: BlazeCachingLevel = BlazeSDK.cachingLevel,
    ) {
        // Only the first N playlists are taken. Any without a last-playing playable are dropped
        // afterwards, so fewer than N may go on.
        val playbackContexts = playlists.take(
            cachingLevel.numOfItemsToPrefetchBeforePlaying
        ).map { it.lastPlayingPlayable }

        prefetchPlayables(
            playbackContexts.filterNotNull(),
            cachingLevel = cachingLevel,
            additionalImagesToPrefetch = { null },
        )
    }

    fun prefetchPlayables(
        playables: List<Playable>,
        cachingLevel: BlazeCachingLevel = BlazeSDK.cachingLevel,
        additionalImagesToPrefetch: ((Playable) -> List<String>?),
    ) {
        // An empty list returns early, with no image loading and no segment prefetch.
        if (playables.isEmpty()) return

        // Every Throwable, errors included, goes to the global catcher. Nothing is rethrown.
        try {
            // For regular content from BlazePlaylist, prefetch HLS URL for streams
            val itemsToPrefetch = playables.take(cachingLevel.numOfItemsToPrefetchBeforePlaying)
            
            val imageUrls = mutableListOf<String>()
            val renditionProfiles = mutableListOf<Cacheable?>()
            
            itemsToPrefetch.forEach { item ->
                // Additional images for this item (if any)
                val contentImage = additionalImagesToPrefetch.invoke(item)
                
                // Other source types add no URLs and no rendition profile.
                when (val source = item.source) {
                    is Playable.LayerSource.ImageSource -> {
                        imageUrls.add(source.url)
                        contentImage?.let { 
                            imageUrls.addAll(it)
                        }
                    }
                    is Playable.LayerSource.RenditionSource -> {
                        // The stream itself is no image: its poster is fetched instead.
                        item.picture?.let { imageUrls.add(it) }
                        contentImage?.let {
                            imageUrls.addAll(it)
                        }
                        // Get rendition profile directly from item
                        val profile = item.renditionInfo
                        // Only rendition sources add profiles. A null profile is filtered out
                        // before segment prefetch.
                        renditionProfiles.add(profile)
                    }
                    else -> {}
                }
            }
            
            // Prefetch images
            BlazeSDK.getApplication()?.let {
                // Images load only when the application is available. The rendition prefetch below
                // runs either way.
                PlaylistLoader.preloadImages(imageUrls, it)
            }
            
            // Prefetch segments for the collected rendition profiles
            PlaylistLoader.prefetchCacheables(renditionProfiles.filterNotNull())
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }
}
