/*
 * Parses a string into a Byte in a given radix. The text first goes through splitPrefix with that
 * radix and then through Byte.parseByte. Any NumberFormatException is logged as a warning and
 * yields null.
 */
package com.garlavo.common.parser.adapter.parser.impl.primitivetype;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseRadixNumAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

public class ByteAdapter extends BaseRadixNumAdapter<Byte> {

	public ByteAdapter(ParserStrategy strategy) {
		super(strategy);
	}

	@Override
	protected Byte parse(String data, Node parameter, int radix) {
		try {
			return Byte.parseByte(splitPrefix(data, radix), radix);
		} catch (NumberFormatException e) {
			Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", data, Byte.class.getSimpleName(), parameter, e);
		}
		// Reached only after a logged failure, for example "200" in radix 10, which is above the
		// byte maximum of 127.
		return null;
	}

}
