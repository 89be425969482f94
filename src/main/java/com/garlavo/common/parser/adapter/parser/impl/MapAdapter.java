/*
 * Builds maps from a feed object. It gets the container from the strategy and picks the key and
 * value adapters from the first and second type arguments. Each member name then goes through the
 * key adapter and each member value through the value adapter.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reader.impl.JsonReader;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads an object's members into a map. Keys are read with the adapter of the key type; an entry
 * whose key or value gives nothing is left out.
 */
public class MapAdapter implements TypeAdapter<Map<Object, Object>> {
	private final ParserStrategy mStrategy;

	public MapAdapter(ParserStrategy strategy) {
		mStrategy = strategy;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<Object, Object> parse(Reader reader, Node node) throws ParserException {
		Map<Object, Object> map = (Map<Object, Object>) mStrategy.getInstance(node.type(), node.key());
		Type keyType = ListAdapter.typeArgument(node.type(), 0);
		Type valueType = ListAdapter.typeArgument(node.type(), 1);
		TypeAdapter keyAdapter = mStrategy.getTypeAdapter(keyType);
		TypeAdapter valueAdapter = mStrategy.getTypeAdapter(valueType);
		// All three are checked before any member is read, so one failure stops the whole map.
		if (map == null || keyAdapter == null || valueAdapter == null) {
			throw new ParserException("Can not read the map type \"" + node.type() + "\".");
		}
		// The key node carries no transmittable annotations; only the values inherit the field's
		// annotations.
		Node keyNode = new Node(keyType);
		Node valueNode = new Node(valueType, node.getTransmittableAnnotations());
		for (String key : reader.getKeys()) {
			// The member name is wrapped in a JsonReader so its text reaches the key adapter, even
			// for an XML reader. For Map<String, Integer> the name stays a String.
			Object k = keyAdapter.parse(new JsonReader(key), keyNode);
			Reader child = reader.getChild(key);
			Object v = child.isNull() ? null : valueAdapter.parse(child, valueNode);
			if (k != null && v != null) {
				map.put(k, v);
			}
		}
		return map;
	}
}
