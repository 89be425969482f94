package com.garlavo.common.parser.reader;

import java.util.List;

/**
 * One node of a feed (a JSON value, or an XML element or attribute) as the adapters read it.
 */
public interface Reader {

	/**
	 * @return the node's text, or null for a JSON null, object or array
	 */
	String getValue();

	/**
	 * @return whether the node is a JSON null
	 */
	boolean isNull();

	/**
	 * @return the member, child element or attribute of that name, or null when there is none
	 */
	Reader getChild(String key);

	/**
	 * @return the elements of an array, or the child elements of an element; empty for others
	 */
	List<Reader> getChildren();

	/**
	 * @return the member names of an object, or the child element and attribute names of an element
	 */
	List<String> getKeys();
}
