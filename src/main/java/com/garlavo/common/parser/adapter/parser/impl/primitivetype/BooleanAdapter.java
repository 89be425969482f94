/*
 * Converts feed text to a Boolean and never returns null for present text: "1", "yes" and "" all
 * give false.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class BooleanAdapter extends BaseStringAdapter<Boolean> {

	public BooleanAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Boolean parse(String data, Node parameter) {
		// Only "true", in any letter case, gives true.
		return Boolean.parseBoolean(data.trim());
	}
}
