/*
 * Adds instance creation and adapter lookup to field exclusion, so an adapter needs only this one
 * object; creating an instance may fail with ParserException.
 */
package com.garlavo.common.parser.strategy;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;

import java.lang.reflect.Type;

/**
 * What the adapters ask the parser for: which fields to skip, new instances and the adapter of a
 * type.
 */
public interface ParserStrategy extends ExclusionStrategy {

	Object getInstance(Type type, String key) throws ParserException;

	TypeAdapter getTypeAdapter(Type type);
}
