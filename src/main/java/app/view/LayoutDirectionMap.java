/*
 * Builds static ordinal-to-case tables for switch statements, giving BlazeLayoutDirection LTR case
 * 1 and RTL case 2.
 */
package app.view;

import com.ixsafen.blazesdk.shared.models.BlazeLayoutDirection;

import app.rx.AnswerState;

// Ordinal-to-case lookups; the published field ends up holding the BlazeLayoutDirection table.
public abstract class LayoutDirectionMap {

    public LayoutDirectionMap() {
    }
    public static final int[] $SwitchMap$app$rx$AnswerState;

    static {
        int[] iArr = new int[AnswerState.values().length];
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            AnswerState correct = AnswerState.CORRECT;
            iArr[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            AnswerState correct = AnswerState.CORRECT;
            iArr[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            AnswerState correct = AnswerState.CORRECT;
            iArr[3] = 4;
        } catch (NoSuchFieldError e) {}

        // Sized from values() so each direction ordinal has a slot; a constant absent from the
        // running enum leaves its slot at 0, which matches no case label, so a switch on it falls
        // to its default branch.
        int[] iArr2 = new int[BlazeLayoutDirection.values().length];
        try {
            iArr2[BlazeLayoutDirection.LTR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[BlazeLayoutDirection.RTL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$rx$AnswerState = iArr2;
    }

}
