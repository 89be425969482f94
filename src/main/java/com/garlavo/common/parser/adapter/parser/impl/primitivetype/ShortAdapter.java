/*
 * Parses a string into a Short in the given radix, passing the text through splitPrefix and then
 * Short.parseShort. Failures are logged and give null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class ShortAdapter extends BaseRadixNumAdapter<Short> {

	public ShortAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Short parse(String data, Node parameter, int radix) {
		try {
			return Short.parseShort(splitPrefix(data, radix), radix);
		} catch (NumberFormatException e) {
			Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", data, Short.class.getSimpleName(), parameter, e);
		}
		// Reached only on failure, for example "32768" in radix 10, which is just above the short
		// maximum of 32767.
		return null;
	}

}
