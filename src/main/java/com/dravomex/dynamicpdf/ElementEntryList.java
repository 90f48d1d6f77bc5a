/*
 * Keeps structure kids in a raw ArrayList in insertion order; callers read them with toArray, sort
 * them, and put them back with setEntries.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/** The kids of a structure element or of the structure tree root. */
public class ElementEntryList {

	private ArrayList entries;

	public ElementEntryList() {
		this(10);
	}

	public ElementEntryList(int capacity) {
		entries = new ArrayList(capacity);
	}

	public void add(ElementEntry entry) {
		entries.add(entry);
	}

	public ElementEntry get(int index) {
		return (ElementEntry) entries.get(index);
	}

	public void remove(ElementEntry entry) {
		entries.remove(entry);
	}

	public int size() {
		return entries.size();
	}

	public ElementEntry[] toArray() {
		return (ElementEntry[]) entries.toArray(new ElementEntry[entries.size()]);
	}

	/** Replaces the entries (e.g. by the sorted ones). */
	public void setEntries(ElementEntry[] sorted) {
		// Builds a fresh list from the array's elements, so later changes to the array don't reach
		// the list; an empty array leaves an empty list.
		entries = new ArrayList(sorted.length);
		for (int i = 0; i < sorted.length; i++) {
			entries.add(sorted[i]);
		}
	}
}
