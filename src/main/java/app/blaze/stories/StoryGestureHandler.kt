package app.blaze.stories

import app.content.mapping.ExitTrigger
import app.view.triggerHapticFeedback
import gestures.StoryGestureListener

internal class StoryGestureHandler(val fragment: StoriesFragment) : StoryGestureListener {

    /**
     * Skip and swipe both give haptic feedback and then exit with their own trigger.
     */
    override fun onSkip() {
        // Haptics are skipped when the root view has no context.
        fragment.binding.root.context?.triggerHapticFeedback()
        fragment.exit(ExitTrigger.Right)
    }

    override fun onSwipe() {
        fragment.binding.root.context?.triggerHapticFeedback()
        fragment.exit(ExitTrigger.Swipe)
    }
}
