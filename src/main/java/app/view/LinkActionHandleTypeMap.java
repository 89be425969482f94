/*
 * Builds a static table that turns BlazeLinkActionHandleType ordinals into switch case numbers:
 * DEEPLINK 1, WEB 2, HANDLED 3.
 */
package app.view;

import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType;

// Ordinal-to-case lookup for switches over BlazeLinkActionHandleType; constants missing at runtime are skipped.
public abstract class LinkActionHandleTypeMap {

    public LinkActionHandleTypeMap() {
    }
    public static final int[] $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLinkActionHandleType;

    static {
        // One slot per ordinal; any slot left at 0 matches no case label, so that value takes the
        // switch's default branch.
        int[] iArr = new int[BlazeLinkActionHandleType.values().length];
        try {
            iArr[BlazeLinkActionHandleType.DEEPLINK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[BlazeLinkActionHandleType.WEB.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[BlazeLinkActionHandleType.HANDLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            BlazeLinkActionHandleType.Companion companion = BlazeLinkActionHandleType.Companion;
            iArr[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$blaze$blazesdk$features$shared$models$ui_shared$BlazeLinkActionHandleType = iArr;
    }

}
