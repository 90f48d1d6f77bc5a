/*
 * Compares structure elements by their identifier strings, with null identifiers sorting first.
 */
package com.dravomex.dynamicpdf;

import java.util.Comparator;

/** Orders structure elements by their identifier (for the ID tree, whose keys must be sorted). */
public class ElementComparator implements Comparator {

	@Override
	public int compare(Object first, Object second) {
		String a = ((StructureElement) first).getIdentifier();
		String b = ((StructureElement) second).getIdentifier();
		// Two nulls are equal; null against "a" gives -1, and "a" against null gives 1.
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}
}
