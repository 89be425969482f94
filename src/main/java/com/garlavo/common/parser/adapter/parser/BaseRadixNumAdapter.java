/*
 * Base for whole-number adapters. parse(String, Node) picks radix 16 when the text carries a hex
 * prefix and radix 10 otherwise, and subclasses call splitPrefix to strip that prefix before
 * converting.
 */
package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * Adapter of a whole number: text with a hex prefix ("0x", "0X" or "#", after an optional sign)
 * is read in radix 16, any other text in radix 10.
 */
public abstract class BaseRadixNumAdapter<T> extends BaseStringAdapter<T> {

	public BaseRadixNumAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected T parse(String data, Node parameter) {
		return parse(data, parameter, prefixLength(data) > 0 ? 16 : 10);
	}

	protected abstract T parse(String data, Node parameter, int radix);

	/**
	 * Drops the hex prefix and keeps the sign: "-0x1F" in radix 16 gives "-1F".
	 */
	protected String splitPrefix(String data, int radix) {
		int length = radix == 16 ? prefixLength(data) : 0;
		if (length == 0) {
			return data;
		}
		// The sign stays in front so the subclass still sees a negative value: "#ff" becomes "ff"
		// and "+0XA" becomes "+A".
		int sign = data.startsWith("-") || data.startsWith("+") ? 1 : 0;
		return data.substring(0, sign) + data.substring(sign + length);
	}

	private static int prefixLength(String data) {
		int sign = data.startsWith("-") || data.startsWith("+") ? 1 : 0;
		// startsWith with an offset looks just past the sign. Empty text has no prefix, so it
		// gives 0 and therefore radix 10.
		if (data.startsWith("0x", sign) || data.startsWith("0X", sign)) {
			return 2;
		}
		return data.startsWith("#", sign) ? 1 : 0;
	}
}
