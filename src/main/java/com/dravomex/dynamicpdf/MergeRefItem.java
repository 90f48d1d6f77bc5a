/*
 * Adds a source object accessor to MergeItem, leaving drawing and page lookup abstract for
 * subclasses.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.PdfObject;

/** A merge item that refers to an object of the source document (its marked content or annotation). */
public abstract class MergeRefItem extends MergeItem {

	protected MergeRefItem() {
	}

	/** The object of the source document: none is recorded. */
	public PdfObject getSourceObject() {
		return null;
	}
}
