/*
 * A single callback with no arguments, so readiness is its only signal.
 */
package app.webview.language

/** Told by the captions page's script when it can show captions. */
interface ReadyListener {
    fun readyToDisplay()
}
