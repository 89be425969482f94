package com.garlavo.common.parser.adapter.parser;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;

/**
 * Turns one node of a feed into a value of the node's type.
 */
public interface TypeAdapter<T> {

	/**
	 * @return the value, or null when the node holds none for this type
	 */
	T parse(Reader reader, Node node) throws ParserException;
}
