/*
 * Parses a string into an Integer in a given radix. The text returned by splitPrefix is passed to
 * Integer.parseInt. A NumberFormatException is logged and turned into a null result.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class IntegerAdapter extends BaseRadixNumAdapter<Integer> {

	public IntegerAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Integer parse(String data, Node parameter, int radix) {
		try {
			return Integer.parseInt(splitPrefix(data, radix), radix);
		} catch (NumberFormatException e) {
			Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", data, Integer.class.getSimpleName(), parameter, e);
		}
		// Reached only on failure, for example "2147483648" in radix 10, which is one above
		// Integer.MAX_VALUE.
		return null;
	}

}
