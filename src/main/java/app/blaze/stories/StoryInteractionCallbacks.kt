/*
 * Forwards events from one story page's interaction layer to the StoriesFragment that hosts it,
 * acting through that fragment's viewModel. Each callback casts host.listener to StoriesFragment,
 * so any other listener type throws ClassCastException. Navigation, pause and app-context
 * callbacks act only while the pager is idle, so input during a swipe is dropped. The answer and
 * ready callbacks instead check that the story this object was built for is still
 * host.currentPlayable.
 */
package app.blaze.stories

import android.view.View
import android.view.animation.AnimationUtils
import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.event.Direction
import app.stories.viewer.PageDirection
import app.stories.viewer.SubmitAnswerTracker
import app.stories.viewer.createStoryPlayerInteractionProps
import app.stories.viewer.postInteractionEvent
import app.viewmodel.safeViewModelScopeIO
import app.view.isPagerIdle
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.interactions.InteractionListener
import resources.R

internal class StoryInteractionCallbacks(val host: StoryPageViewHolder, val story: Playable?, val model: InteractionModel) : InteractionListener {

    override fun onInteractionResponse(response: String) {
        val current = host.currentPlayable ?: return
        // Responses from a page that is no longer current are ignored. With a null story, the
        // answer is sent only if current.id is null as well.
        if (story?.id == current.id) {
            val listener = host.listener as StoriesFragment
            val id = model.id
            val type = model.type
            // Failures go to the SDK's global catcher instead of propagating.
            try {
                val vm = listener.viewModel
                // The answer is submitted in the view model's IO scope by a SubmitAnswerTracker
                // built from the model's id and type and the response text.
                vm.safeViewModelScopeIO { SubmitAnswerTracker(id, type, response, vm)() }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        }
    }

    override fun onNavigatePrevious() {
        val listener = host.listener as StoriesFragment
        if (listener.binding.blazeStoriesViewPager.isPagerIdle()) {
            val vm = listener.viewModel
            val playable = vm.currentPlayable()
            // A null current playable still allows navigation; otherwise canNavigate must be true.
            if (playable == null || playable.canNavigate) {
                vm.navigate(Direction.PREV)
            }
        }
    }

    override fun onPreviousEnabled() {
        val listener = host.listener as StoriesFragment
        if (listener.binding.blazeStoriesViewPager.isPagerIdle()) {
            val vm = listener.viewModel
            val playlist = vm.getCurrentPlaylist() ?: return
            val playlists = vm.displayedPlaylists
            // Example: displayedPlaylists [A, B, C] with current A gives index 0, so true is
            // posted with PREV. A playlist that is not in the list gives -1 and posts false.
            val isFirst = playlists.indexOf(playlist) == 0
            vm.navigationEvents.postValue(Pair(isFirst, PageDirection.PREV))
        }
    }

    override fun onNavigateNext() {
        val listener = host.listener as StoriesFragment
        if (listener.binding.blazeStoriesViewPager.isPagerIdle()) {
            val vm = listener.viewModel
            val playable = vm.currentPlayable()
            // Same rule as previous: a null playable or canNavigate true lets navigation go ahead.
            if (playable == null || playable.canNavigate) {
                vm.navigate(Direction.NEXT)
            }
        }
    }

    override fun onNextEnabled() {
        val listener = host.listener as StoriesFragment
        if (listener.binding.blazeStoriesViewPager.isPagerIdle()) {
            val vm = listener.viewModel
            val playlist = vm.getCurrentPlaylist() ?: return
            val playlists = vm.displayedPlaylists
            // Example: with [A, B, C] and current C, index 2 equals 3 - 1, so true is posted with
            // NEXT. An empty list gives -1 on both sides, which also posts true.
            val isLast = playlists.indexOf(playlist) == playlists.size - 1
            vm.navigationEvents.postValue(Pair(isLast, PageDirection.NEXT))
        }
    }

    override fun onPause() {
        val listener = host.listener as StoriesFragment
        if (listener.binding.blazeStoriesViewPager.isPagerIdle()) {
            // Pause and resume only flip the view model's paused flag, and only while the pager is
            // idle.
            listener.viewModel.setPaused(true)
        }
    }

    override fun onResume() {
        val listener = host.listener as StoriesFragment
        if (listener.binding.blazeStoriesViewPager.isPagerIdle()) {
            listener.viewModel.setPaused(false)
        }
    }

    override fun onInteractionReady() {
        val current = host.currentPlayable ?: return
        if (story?.id == current.id) {
            val interactionView = host.interactionView
            // The view is shown and faded in over 250 ms before any analytics run, so a later
            // failure or early return does not hide it again.
            interactionView.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(interactionView.context, R.anim.fade_in)
            animation.duration = 250L
            interactionView.startAnimation(animation)
            val listener = host.listener as StoriesFragment
            try {
                val vm = listener.viewModel
                // This return leaves the whole callback when the current content is not a story
                // page, so no INTERACTION_VIEW event is posted.
                val content = (vm.currentPlayable()?.content as? LayerContent.StoryPageContent) ?: return
                vm.postInteractionEvent(EventActionName.INTERACTION_VIEW, vm.createStoryPlayerInteractionProps(content))
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        }
    }

    override fun onAppContextReceived(context: Map<*, *>) {
        val listener = host.listener as StoriesFragment
        if (listener.binding.blazeStoriesViewPager.isPagerIdle()) {
            // Replaces the SDK-wide hosting app context, only when the pager is idle.
            BlazeSDK.hostingAppContext.context = context
        }
    }
}
