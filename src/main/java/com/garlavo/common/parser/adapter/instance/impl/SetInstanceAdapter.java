/*
 * Supplies set instances; a field declared as Set receives a LinkedHashSet, which keeps insertion
 * order while duplicates drop out.
 */
package com.garlavo.common.parser.adapter.instance.impl;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set gives a LinkedHashSet; HashSet and LinkedHashSet give themselves.
 */
public class SetInstanceAdapter extends CollectionInstanceAdapter {

	public SetInstanceAdapter() {
		super(Set.class, LinkedHashSet.class, HashSet.class, LinkedHashSet.class);
	}
}
