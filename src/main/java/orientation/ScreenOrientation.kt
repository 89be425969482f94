/*
 * Names the four device orientations plus a placeholder for the state before any reading.
 */
package orientation

/** The device orientation the sensor reports; Unknown until the first reading. */
enum class ScreenOrientation {
    Unknown,
    Portrait,
    ReversePortrait,
    Landscape,
    ReverseLandscape,
}
