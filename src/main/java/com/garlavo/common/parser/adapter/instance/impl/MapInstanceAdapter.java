/*
 * Supplies map instances; a field declared as Map receives a LinkedHashMap, so entries keep the
 * order in which they are put.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map gives a LinkedHashMap; HashMap and LinkedHashMap give themselves.
 */
public class MapInstanceAdapter extends CollectionInstanceAdapter {

	public MapInstanceAdapter() {
		super(Map.class, LinkedHashMap.class, HashMap.class, LinkedHashMap.class);
	}
}
