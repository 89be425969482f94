/*
 * Wraps one org.json value behind the Reader interface; the value is either the one JSONTokener
 * returns or one taken from a parent object or array. getRootReader parses the text, and each
 * navigation call wraps the child value in a new JsonReader, so the tree is walked one level at a
 * time.
 */
package com.garlavo.common.parser.reader.impl;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads a value that org.json has parsed. org.json is lenient: unquoted names such as
 * {orders:[...]} are accepted.
 */
public class JsonReader implements Reader {
	private final Object mValue;

	public JsonReader(Object value) {
		mValue = value;
	}

	public static Reader getRootReader(String json) throws ParserException {
		try {
			// nextValue reads only the first value, so any text after it is never examined. A
			// malformed start becomes a ParserException.
			return new JsonReader(new JSONTokener(json).nextValue());
		} catch (JSONException e) {
			throw new ParserException("Json data can not be read: " + e.getMessage(), e);
		}
	}

	@Override
	public String getValue() {
		// Scalars become text through String.valueOf, so 3.5 gives "3.5" and true gives "true".
		// JSON null, objects and arrays yield null.
		if (mValue == null || mValue == JSONObject.NULL || mValue instanceof JSONObject || mValue instanceof JSONArray) {
			return null;
		}
		return String.valueOf(mValue);
	}

	@Override
	public boolean isNull() {
		return mValue == null || mValue == JSONObject.NULL;
	}

	@Override
	public Reader getChild(String key) {
		// has separates an absent member, which returns null here, from a member set to null,
		// which returns a reader whose isNull is true.
		if (mValue instanceof JSONObject && ((JSONObject) mValue).has(key)) {
			return new JsonReader(((JSONObject) mValue).opt(key));
		}
		return null;
	}

	@Override
	public List<Reader> getChildren() {
		if (!(mValue instanceof JSONArray)) {
			return Collections.emptyList();
		}
		JSONArray array = (JSONArray) mValue;
		List<Reader> children = new ArrayList<Reader>(array.length());
		// opt returns JSONObject.NULL for null elements, so each element keeps its position and
		// later reports isNull.
		for (int i = 0; i < array.length(); i++) {
			children.add(new JsonReader(array.opt(i)));
		}
		return children;
	}

	@Override
	public List<String> getKeys() {
		List<String> keys = new ArrayList<String>();
		if (mValue instanceof JSONObject) {
			for (Iterator<String> it = ((JSONObject) mValue).keys(); it.hasNext(); ) {
				keys.add(it.next());
			}
		}
		return keys;
	}
}
