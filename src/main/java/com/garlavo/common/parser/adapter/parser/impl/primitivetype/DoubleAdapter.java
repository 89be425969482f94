/*
 * Parses a string into a Double with Double.parseDouble. A NumberFormatException is logged
 * together with the parameter node, and null is returned instead of a value.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class DoubleAdapter extends BaseStringAdapter<Double> {

	public DoubleAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Double parse(String data, Node parameter) {
		try {
			// Forms such as " 1e3 ", "NaN" and "-Infinity" parse successfully, because parseDouble
			// trims surrounding whitespace and accepts these special spellings.
			return Double.parseDouble(data);
		} catch (NumberFormatException e) {
			Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", data, Double.class.getSimpleName(), parameter, e);
		}
		return null;
	}

}
