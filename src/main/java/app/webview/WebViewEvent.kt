/*
 * Events for the web view screen, built on the mvi Event type.
 */
package app.webview

import mvi.Event

sealed class WebViewEvent : Event {
    /** Sent once when the screen opens: load the config and build the page address. */
    data object LoadEvent : WebViewEvent()
}
