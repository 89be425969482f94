/*
 * Playback quality levels from small to high resolution, plus UNKNOWN and DEFAULT.
 */
package app.player2;

public enum VideoQuality {
    UNKNOWN,
    SMALL,
    MEDIUM,
    LARGE,
    HD720,
    HD1080,
    HIGH_RES,
    DEFAULT;
}
