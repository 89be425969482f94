/*
 * Turns a string of exactly one char into a Character and returns null for any other input.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class CharacterAdapter extends BaseStringAdapter<Character> {

	public CharacterAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Character parse(String data, Node parameter) {
		return parseChar(data);
	}

	protected Character parseChar(String data) {
		// Null, "" and "ab" all give null. A supplementary code point is two chars in Java, so it
		// also gives null.
		if (data != null && data.length() == 1) {
			char[] array = data.toCharArray();
			return array[0];
		}
		return null;
	}

}
