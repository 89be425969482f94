/*
 * Builds two static tables that translate BlazeObjectXPosition and BlazeObjectYPosition ordinals
 * into switch case numbers 1 to 7. The numbers follow the order the constants are listed here, not
 * their declaration order. Each table is indexed by the ordinal at run time, so a switch picks the
 * right case even if an enum's constants are reordered.
 */
package app.view;

import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition;
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition;

// Ordinal-to-case lookups for switches over object positions; constants missing at runtime are skipped.
public abstract class ObjectPositionMaps {

    public ObjectPositionMaps() {
    }
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$shared$models$BlazeObjectXPosition;
    public static final int[] $SwitchMap$com$blaze$blazesdk$style$shared$models$BlazeObjectYPosition;

    static {
        // A switch on CENTER_X reads slot CENTER_X.ordinal() and gets 6, whatever that ordinal is;
        // the slot of any constant not listed stays 0 and matches no case.
        int[] iArr = new int[BlazeObjectXPosition.values().length];
        try {
            iArr[BlazeObjectXPosition.START_TO_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[BlazeObjectXPosition.START_TO_END.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[BlazeObjectXPosition.END_TO_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[BlazeObjectXPosition.END_TO_END.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[BlazeObjectXPosition.CENTER_TO_START.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[BlazeObjectXPosition.CENTER_X.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[BlazeObjectXPosition.CENTER_TO_END.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Assigned once, in the static initializer, so the table is in place before any switch in
        // this class's users can read it.
        $SwitchMap$com$blaze$blazesdk$style$shared$models$BlazeObjectXPosition = iArr;

        // The vertical table is built the same way, from BOTTOM_TO_BOTTOM as 1 to CENTER_TO_BOTTOM
        // as 7. It is a separate array because both enums number their ordinals from 0. CENTER_Y
        // gets 6 in its own table, independent of CENTER_X.
        int[] iArr2 = new int[BlazeObjectYPosition.values().length];
        try {
            iArr2[BlazeObjectYPosition.BOTTOM_TO_BOTTOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[BlazeObjectYPosition.BOTTOM_TO_TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[BlazeObjectYPosition.TOP_TO_BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[BlazeObjectYPosition.TOP_TO_TOP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[BlazeObjectYPosition.CENTER_TO_TOP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[BlazeObjectYPosition.CENTER_Y.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[BlazeObjectYPosition.CENTER_TO_BOTTOM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$blaze$blazesdk$style$shared$models$BlazeObjectYPosition = iArr2;

        // The ViewState table is built but never stored.
        int[] iArr3 = new int[ViewState.values().length];
        try {
            iArr3[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ViewState idle = ViewState.IDLE;
            iArr3[4] = 2;
        } catch (NoSuchFieldError e) {}
    }

}
