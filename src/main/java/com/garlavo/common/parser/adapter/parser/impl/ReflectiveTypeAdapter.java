/*
 * Maps a feed object onto a plain class. The strategy supplies an empty instance. Then each
 * declared field, from the instance's class up to but not including Object, is looked up by name
 * in the feed and converted with the adapter the strategy picks for the field's type.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Field;

/**
 * Creates an instance of the node's class and sets each field, its superclasses' included, from
 * the feed member of the field's name. Skipped fields, absent or null members and members that
 * give no value leave the field as the constructor set it.
 */
public class ReflectiveTypeAdapter implements TypeAdapter<Object> {
	private final ParserStrategy mStrategy;

	public ReflectiveTypeAdapter(ParserStrategy strategy) {
		mStrategy = strategy;
	}

	@Override
	public Object parse(Reader reader, Node node) throws ParserException {
		Object instance = mStrategy.getInstance(node.type(), node.key());
		if (instance == null) {
			return null;
		}
		// Walking from the runtime class means that a subclass instance returned by the strategy
		// also gets its own fields filled. A field name that also appears in a superclass is
		// filled from the same member.
		for (Class<?> c = instance.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Reader child = reader.getChild(field.getName());
				if (child == null || child.isNull() || mStrategy.skip(field)) {
					continue;
				}
				Node fieldNode = new Node(field);
				TypeAdapter adapter = mStrategy.getTypeAdapter(fieldNode.type());
				Object value = adapter == null ? null : adapter.parse(child, fieldNode);
				if (value != null) {
					try {
						// Access is lifted so that private and final instance fields can be set.
						field.setAccessible(true);
						field.set(instance, value);
					} catch (IllegalAccessException e) {
						throw new ParserException("Can not set the field \"" + field + "\".", e);
					}
				}
			}
		}
		return instance;
	}
}
