/*
 * Groups references under one integer key; the list itself is returned, so callers add to it in
 * place and share it.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/** The object references (int[] each) found under one key of an imported parent tree. */
public class ObjectIdEntry {

	private final int key;
	private final ArrayList references = new ArrayList();

	public ObjectIdEntry(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public ArrayList getReferences() {
		return references;
	}
}
