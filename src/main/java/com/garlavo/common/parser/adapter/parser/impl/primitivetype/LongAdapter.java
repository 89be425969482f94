/*
 * Parses a string into a Long in the given radix. splitPrefix is applied first and then
 * Long.parseLong. Parse failures are logged as warnings and return null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class LongAdapter extends BaseRadixNumAdapter<Long> {

	public LongAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Long parse(String data, Node parameter, int radix) {
		try {
			return Long.parseLong(splitPrefix(data, radix), radix);
		} catch (NumberFormatException e) {
			Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", data, Long.class.getSimpleName(), parameter, e);
		}
		// Reached only on failure, for example "9223372036854775808", which is one past
		// Long.MAX_VALUE, or letters that are not valid digits in the radix.
		return null;
	}

}
