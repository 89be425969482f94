package com.garlavo.common.parser;

import com.garlavo.common.parser.exception.ParserException;

/**
 * The parsing entry points that {@link Parser} offers.
 */
public interface IParse {

	<T extends CommonParser.IParsableObject> T parse(String feed, Class<T> clazz) throws ParserException;

	<T> T parseJson(String json, Class<T> classOfT) throws ParserException;

	<T> T parseXML(String xml, Class<T> classOfT) throws ParserException;
}
