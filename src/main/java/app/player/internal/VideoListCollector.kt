/*
 * Loads a new playable list into the player. Audio follows the ringer mode, a playlist is loaded,
 * the renderer bridge gets or drops the video manager, the adapter gets the list, and a changed
 * current item is re-selected. The fragment's isPagerInitialized flag makes pager positioning
 * happen only once.
 */
package app.player.internal

import android.media.AudioManager
import android.view.View
import app.content.mapping.Playable
import app.content.mapping.mostCommonFormat
import app.view.ActivityUtils
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class VideoListCollector(
    private val view: VideoPlayerFragment,
) {
    suspend operator fun invoke(layerModels: List<Playable>) {
        // An empty list leaves audio, playlist and adapter untouched.
        if (layerModels.isEmpty()) {
            return
        }

        val layerModel = layerModels.mostCommonFormat

        val vm = view.viewModel
        // With no context the comparison is null against silent, so audio is enabled.
        vm.setAudioEnabled(view.context?.let { ActivityUtils.getRingerMode(it) } != AudioManager.RINGER_MODE_SILENT)
        vm.loadPlaylist(isPreload = false, playOffline = false, content = layerModel)
        view.viewModel.videoManager?.let {
            view.playerRendererBridge.attachVideoManager(it)
        } ?: view.playerRendererBridge.releaseVideoManager(false)
        view.videosAdapter?.submitList(layerModels.toMutableList(), null)

        // Re-select the page when the selected item has changed in the new list.
        view.viewModel.let { vvm ->
            vvm
                .currentPlayable()
                ?.let { newCategory ->
                    val newCategoryIndex =
                        vvm.contentList
                            .indexOfFirst { it.id == newCategory.id }

                    if (newCategoryIndex != -1) {
                        val oldCategory = vvm.contentList[newCategoryIndex]

                        // The id test always passes because the index was found by id, so
                        // re-selection happens only when equality differs, for example the same id
                        // with changed fields.
                        if (newCategory.id == oldCategory.id && newCategory != oldCategory) {
                            vvm.onPageSelected(newCategoryIndex, true)
                        }
                    }
                }
        }

        // The pager is positioned and shown only once.
        if (view.isPagerInitialized) {
            return
        }
        view.binding.blazeVideosViewPager.apply {
            setCurrentItem(view.viewModel.currentIndex, false)
            visibility = View.VISIBLE
        }
        view.isPagerInitialized = true
    }
}
