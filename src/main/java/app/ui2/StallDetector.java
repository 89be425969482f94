/*
 * Detects playback stalls: update counts consecutive calls made while playing at an unchanged
 * position. It returns STALL once that count reaches maxStalls (default 20); e.g. with 3,
 * positions 5,5,5,5 give STALL on the fourth call.
 */
package app.ui2;

public final class StallDetector {

    public enum StallResult {
        PROGRESS,
        STALL
    }

    private final int maxStalls;
    private long lastPosition = -1L;
    private int stallCount = 0;

    public StallDetector() {
        this(20);
    }

    StallDetector(int maxStalls) {
        this.maxStalls = maxStalls;
    }

    public void reset() {
        lastPosition = -1L;
        stallCount = 0;
    }

    public StallResult update(long currentPosition, boolean isPlaying) {
        if (isPlaying && lastPosition == currentPosition) {
            stallCount++;

            if (stallCount >= maxStalls) {
                return StallResult.STALL;
            }
        } else {
            stallCount = 0;
            lastPosition = currentPosition;
        }

        return StallResult.PROGRESS;
    }
}
