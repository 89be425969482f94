/*
 * Supplies list instances to fill, so a field declared as List receives an ArrayList that keeps
 * elements in the order they are added.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List gives an ArrayList; ArrayList and LinkedList give themselves.
 */
public class ListInstanceAdapter extends CollectionInstanceAdapter {

	public ListInstanceAdapter() {
		super(List.class, ArrayList.class, ArrayList.class, LinkedList.class);
	}
}
