/*
 * The two player layouts a holder can be told to inflate.
 */
package app.ui3

/** Which player view layout a VideoPlayerHolder inflates: PlayerA on a SurfaceView, PlayerB on a TextureView. */
enum class PlayerLayout {
    PlayerA,
    PlayerB,
}
