/*
 * Passes a node's text through unchanged, without trimming. In JSON the text of a number such as
 * 42 arrives as "42".
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class StringAdapter extends BaseStringAdapter<String> {

	public StringAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected String parse(String data, Node parameter) {
		return data;
	}
}
