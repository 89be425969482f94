/*
 * Matches the feed text against the enum's constant names by scanning them in declaration order.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * Reads an enum constant by its name, in any letter case; an unknown name gives null.
 */
public class EnumAdapter extends BaseStringAdapter<Enum<?>> {

	public EnumAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Enum<?> parse(String data, Node parameter) {
		for (Object constant : ((Class<?>) parameter.type()).getEnumConstants()) {
			// Surrounding whitespace is trimmed first, so " active " matches a constant named
			// ACTIVE. When two names differ only by letter case, the one declared first wins.
			if (((Enum<?>) constant).name().equalsIgnoreCase(data.trim())) {
				return (Enum<?>) constant;
			}
		}
		return null;
	}
}
