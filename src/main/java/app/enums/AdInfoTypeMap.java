/*
 * Holds a static table that turns each AdInfoType ordinal into a switch case number: CUSTOM_NATIVE
 * gives 1 and IMA gives 2.
 */
package app.enums;

import com.ixsafen.blazesdk.ads.models.ui.AdInfoType;

// Ordinal-to-case lookup for switches over AdInfoType; constants missing at runtime are skipped.
public abstract class AdInfoTypeMap {

    public AdInfoTypeMap() {
    }
    public static final int[] $SwitchMap$com$blaze$blazesdk$ads$models$ui$AdInfoType;

    static {
        // Sized from values() so every ordinal has a slot; a slot left at 0 matches no case label,
        // so that constant takes a switch's default branch.
        int[] valuesCustom = new int[AdInfoType.values().length];
        try {
            valuesCustom[AdInfoType.CUSTOM_NATIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            valuesCustom[AdInfoType.IMA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$blaze$blazesdk$ads$models$ui$AdInfoType = valuesCustom;
    }

}
