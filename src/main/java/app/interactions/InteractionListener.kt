/*
 * The callback contract between an overlay and its player. The five abstract methods must be
 * implemented; the UI toggle, pause, resume and page-enable callbacks do nothing by default.
 */
package app.interactions

/**
 * What an interactive overlay (poll, quiz) on a player page reports: the user's answer, requests
 * to move between pages, to pause or block the player, that it is ready to show, and the host
 * app's context. The players implement what they use.
 */
interface InteractionListener {
    fun onInteractionResponse(response: String)

    fun onNavigatePrevious()

    fun onNavigateNext()

    fun onInteractionReady()

    fun onAppContextReceived(appContext: Map<*, *>)

    fun onUiInteractionEnabled() {}

    fun onUiInteractionDisabled() {}

    fun onPause() {}

    fun onResume() {}

    fun onPreviousEnabled() {}

    fun onNextEnabled() {}
}
