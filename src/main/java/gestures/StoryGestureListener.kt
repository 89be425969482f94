/*
 * Implementers close the player on either gesture.
 */
package gestures

/** Gestures that close the stories player: a skip past the last page, or a swipe down. */
interface StoryGestureListener {
    fun onSkip()

    fun onSwipe()
}
