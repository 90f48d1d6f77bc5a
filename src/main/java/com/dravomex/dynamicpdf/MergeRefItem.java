package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.PdfObject;

/** A merge item that refers to an object of the source document (its marked content or annotation). */
public abstract class MergeRefItem extends MergeItem {

	private PdfObject sourceObject;

	protected MergeRefItem() {
	}

	public PdfObject getSourceObject() {
		return sourceObject;
	}

	public void setSourceObject(PdfObject sourceObject) {
		this.sourceObject = sourceObject;
	}
}
