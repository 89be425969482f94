/*
 * Parses a string into a Float with Float.parseFloat. A NumberFormatException is logged as a
 * warning, and the method returns null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class FloatAdapter extends BaseStringAdapter<Float> {

	public FloatAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Float parse(String data, Node parameter) {
		try {
			// A value too large for float, such as "1e40", does not throw; it becomes
			// Float.POSITIVE_INFINITY, so no warning is logged for it.
			return Float.parseFloat(data);
		} catch (NumberFormatException e) {
			Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", data, Float.class.getSimpleName(), parameter, e);
		}
		return null;
	}

}
