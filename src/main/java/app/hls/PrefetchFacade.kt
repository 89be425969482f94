package app.hls

import app.content.mapping.BlazePlaylist
import app.content.mapping.Playable
import app.content.mapping.RenditionProfile
import app.content.mapping.getRenditionInfo
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Facade for prefetching operations.
 */
internal object PrefetchFacade {

    fun prefetchPlaylists(
        playlists: List<BlazePlaylist>,
        cachingLevel: BlazeCachingLevel = BlazeSDK.cachingLevel,
        trigger: CarouselBaseBinding,
    ) {
        // Only the first N playlists are taken. Any without a last-playing playable are dropped
        // afterwards, so fewer than N may go on.
        val playbackContexts = playlists.take(
            cachingLevel.numOfItemsToPrefetchBeforePlaying
        ).map { it.getLastPlayingPlayable() }

        prefetchPlayables(
            playbackContexts.filterNotNull(),
            cachingLevel = cachingLevel,
            additionalImagesToPrefetch = { null },
            trigger = trigger,
        )
    }

    fun prefetchPlayables(
        playables: List<Playable>,
        cachingLevel: BlazeCachingLevel = BlazeSDK.cachingLevel,
        additionalImagesToPrefetch: ((Playable) -> List<String>?),
        trigger: CarouselBaseBinding,
    ) {
        // An empty list returns early, with no image loading and no segment prefetch.
        if (playables.isEmpty()) return

        // Every Throwable, errors included, goes to the global catcher. Nothing is rethrown.
        try {
            // For regular content from BlazePlaylist, prefetch HLS URL for streams
            val itemsToPrefetch = playables.take(cachingLevel.numOfItemsToPrefetchBeforePlaying)
            
            val imageUrls = mutableListOf<String>()
            val renditionProfiles = mutableListOf<RenditionProfile?>()
            
            itemsToPrefetch.forEach { item ->
                // Additional images for this item (if any)
                val contentImage = additionalImagesToPrefetch.invoke(item)
                
                // Other source types add no URLs and no rendition profile.
                when (val source = item.source) {
                    is Playable.PlayableSource.Url -> {
                        imageUrls.add(source.url)
                        contentImage?.let { 
                            imageUrls.addAll(it)
                        }
                    }
                    is Playable.PlayableSource.PlayableCaptionVariant -> {
                        imageUrls.add(source.url())
                        contentImage?.let {
                            imageUrls.addAll(it)
                        }
                        // Get rendition profile directly from item
                        val profile = item.getRenditionInfo()
                        // Only caption variants add profiles. A null profile is filtered out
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
            PlaylistLoader.prefetchCacheables(
                renditionProfiles.filterNotNull(),
                trigger
            )
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }
}
