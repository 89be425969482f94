/*
 * Parses one KEY:value text line into a key, the raw value and any comma-separated name=value
 * attributes. It also offers helpers that read a URL or a leading integer from the value.
 */
package tv.freewheel.ad.cts;

import java.util.ArrayList;
import java.util.HashMap;

public class CTSMetadataLine {
	public String key = "";
	public String value = "";
	public HashMap<String, String> attributes = new HashMap<String, String>();

	public static ArrayList<CTSMetadataLine> parseLines(final String[] lines) {
		final ArrayList<CTSMetadataLine> result = new ArrayList<CTSMetadataLine>();
		for (final String line : lines) {
			final CTSMetadataLine metadataLine = new CTSMetadataLine(line);
			result.add(metadataLine);
		}
		return result;
	}

	public CTSMetadataLine(final String input) {
		// Null, empty or colon-free input leaves key, value and attributes empty.
		if ((input == null) || (input.isEmpty())) {
			return;
		}
		final int colonIndex = input.indexOf(":");
		if (colonIndex < 0) {
			return;
		}
		key = input.substring(0, colonIndex);
		value = input.substring(colonIndex + 1);
		// For BANDWIDTH=10,URL=a=b the attributes are BANDWIDTH to 10 and URL to a=b, since only
		// the first = splits a tuple. Tuples without = are skipped.
		final String[] tuples = value.split(",");
		for (final String tuple : tuples) {
			final String[] pair = tuple.split("=", 2);
			if (pair.length == 2) {
				attributes.put(pair[0], pair[1]);
			}
		}
	}

	public String getUrl() {
		// Returns all text after the first URL=, including any later commas, or an empty string
		// when URL= is absent.
		if (value.contains("URL=")) {
			return value.split("URL=", 2)[1];
		} else {
			return "";
		}
	}

	public int getLeadingInt() {
		// A value of 42s gives 42, and a value not starting with a digit gives -1. More digits
		// than an int holds makes parseInt throw.
		if (value.matches("^\\d+.*")) {
			return Integer.parseInt(value.split("\\D", 2)[0]);
		} else {
			return -1;
		}
	}
}
