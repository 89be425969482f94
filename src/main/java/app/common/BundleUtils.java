package app.common;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Compares fragment arguments: two bundles are equal when they hold the same keys with equal
 * values (nested bundles and arrays compared by content). Two nulls are equal.
 */
public class BundleUtils {

	public static boolean areEqual(Bundle a, Bundle b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (!a.keySet().equals(b.keySet())) {
			return false;
		}
		for (String key : a.keySet()) {
			Object x = a.get(key);
			Object y = b.get(key);
			if (x instanceof Bundle && y instanceof Bundle) {
				if (!areEqual((Bundle) x, (Bundle) y)) {
					return false;
				}
			} else if (!Arrays.deepEquals(new Object[]{x}, new Object[]{y})) {
				return false;
			}
		}
		return true;
	}
}
