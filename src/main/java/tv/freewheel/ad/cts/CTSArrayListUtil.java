/*
 * Splits a list of metadata lines into groups, each starting at a line the given separator matches
 * and running up to the next match.
 */
package tv.freewheel.ad.cts;

import java.util.ArrayList;

public class CTSArrayListUtil {

	public static ArrayList<ArrayList<CTSMetadataLine>> splitBy(final ArrayList<CTSMetadataLine> array, final CTSArraySeparator separator) {
        final ArrayList<ArrayList<CTSMetadataLine>> result = new ArrayList<ArrayList<CTSMetadataLine>>();
        ArrayList<CTSMetadataLine> current = null;
        for (final CTSMetadataLine item : array) {
            if (separator.matches(item)) {
                current = new ArrayList<CTSMetadataLine>();
                result.add(current);
            }
            // Lines before the first match belong to no group and are dropped, so with no match at
            // all the result is empty.
            if (current != null) {
                current.add(item);
            }
        }
        return result;
	}
}
