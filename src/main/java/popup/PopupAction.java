/*
 * Lists four popup outcomes, each holding a fixed integer code from 1 down to -2 that getValue
 * returns.
 */
package popup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PopupAction {
    MORE(1),
    LESS(0),
    TIMES_UP(-1),
    EXIT_POPUP(-2);

    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());

    private final int value;

    PopupAction(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}
