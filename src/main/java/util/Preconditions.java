/*
 * checkPositive returns a value above zero unchanged and throws IllegalArgumentException for zero
 * or less, and NO_OP_SINK is an empty PlayerEventType.
 */
package util;

import app.player.PlayerEventType;

/**
 * Utility class for pre-conditions.
 */
public abstract class Preconditions {
    public static int checkPositive(final int value, final String name) {
        if (value <= 0)
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        return value;
    }

    static final PlayerEventType NO_OP_SINK = new PlayerEventType() {
    };

}
