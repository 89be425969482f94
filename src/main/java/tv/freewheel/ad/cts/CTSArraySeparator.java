/*
 * Predicate used by CTSArrayListUtil.splitBy to mark the line that opens each group.
 */
package tv.freewheel.ad.cts;

public interface CTSArraySeparator {
	boolean matches(final CTSMetadataLine item);
}
