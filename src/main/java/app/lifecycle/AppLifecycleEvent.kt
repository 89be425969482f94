/*
 * Two values, one for each direction of the foreground change.
 */
package app.lifecycle

/** The host app coming to or leaving the foreground, as AppLifecycleObserver emits it. */
internal enum class AppLifecycleEvent {
    APP_RESUME,
    APP_PAUSE,
}
