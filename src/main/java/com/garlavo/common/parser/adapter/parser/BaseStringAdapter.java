/*
 * Sends every text-valued adapter through one null check. The reader's text is fetched first, and
 * only text that is not null reaches the subclass's parse(String, Node).
 */
package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * Adapter of a value written as text. A node without text (null, object, array) gives null.
 */
public abstract class BaseStringAdapter<T> implements TypeAdapter<T> {

	public BaseStringAdapter(ParserStrategy strategy) {
	}

	@Override
	public T parse(Reader reader, Node node) {
		// A null reader also yields null, so a caller may pass in a missing child.
		String data = reader == null ? null : reader.getValue();
		return data == null ? null : parse(data, node);
	}

	protected abstract T parse(String data, Node parameter);
}
