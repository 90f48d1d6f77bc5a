/*
 * Base for structure tree kids that sort by a user order and then by insertion index, so kids with
 * equal orders keep the order they were added in; subclasses write themselves.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A kid of a structure element (or of the structure tree root), kept in the order it was placed.
 */
public abstract class ElementEntry implements Comparable {

	private final int order;
	private final int index;

	protected ElementEntry(int order, int index) {
		this.order = order;
		this.index = index;
	}

	/** The tag order given by the user (entries are sorted by it). */
	public int getOrder() {
		return order;
	}

	/** The position the entry was added at (keeps equal orders stable). */
	public int getIndex() {
		return index;
	}

	/** Whether the kid is marked content (not a structure element). */
	public boolean isMarkedContent() {
		return false;
	}

	public boolean isRemoved() {
		return false;
	}

	/** Writes the kid in a /K entry; parentNumber is the object number of the parent (-1 if none). */
	public abstract void write(DocumentWriter writer, int parentNumber);

	/**
	 * Forwards to write unless a subclass overrides it.
	 */
	public void writeItem(DocumentWriter writer, int parentNumber) {
		write(writer, parentNumber);
	}

	@Override
	public int compareTo(Object other) {
		ElementEntry entry = (ElementEntry) other;
		// Plain comparisons avoid the int overflow that subtraction could cause; order 2 index 5
		// sorts before order 3 index 0, and order 2 index 1 sorts before order 2 index 5.
		if (order != entry.order) {
			return order < entry.order ? -1 : 1;
		}
		return index < entry.index ? -1 : (index == entry.index ? 0 : 1);
	}
}
