/*
 * Asks the package manager whether the touchscreen feature is present; a null context gives false.
 */
package tv.freewheel.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DisplayUtils {
    /** True on devices without a touch screen (TVs), where ads can't be tapped. */
    public static boolean isNonTouchDevice(Context context) {
        return context != null && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
}
