/*
 * Keeps structure elements in a growable list addressed by integer index, padding with nulls so
 * that any non-negative index can be set and read.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/** Structure elements by index (e.g. by marked content id of a page); unset indexes hold null. */
public class StructureElementList {

	private final ArrayList elements = new ArrayList();

	public StructureElementList() {
	}

	public StructureElement get(int index) {
		// An index at or beyond the size gives null instead of an exception; a negative index
		// still throws IndexOutOfBoundsException.
		return index < elements.size() ? (StructureElement) elements.get(index) : null;
	}

	public void set(int index, StructureElement element) {
		// Pads with nulls up to index first. Example: set(3, e) on an empty list gives size 4,
		// with indexes 0 to 2 null.
		while (elements.size() <= index) {
			elements.add(null);
		}
		elements.set(index, element);
	}

	public void setElement(int index, StructureElement element) {
		set(index, element);
	}

	public int size() {
		return elements.size();
	}
}
