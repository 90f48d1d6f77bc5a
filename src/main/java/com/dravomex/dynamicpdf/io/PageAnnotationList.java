/*
 * Keeps a page's annotations in the order added and writes each one as an indirect reference.
 * write and draw give the same output, and neither writes a key or brackets, only the references.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;

/**
 * The annotations (form field widgets, links) placed on a page.
 */
public class PageAnnotationList {

	/**
	 * Holds only Resource items, because write casts each item back to Resource.
	 */
	private final ArrayList annotations = new ArrayList();

	public void add(Resource annotation) {
		annotations.add(annotation);
	}

	public int getCount() {
		return annotations.size();
	}

	/**
	 * Writes a reference to each annotation, as the items of the page's Annots array.
	 */
	public void write(DocumentWriter writer) {
		for (int i = 0; i < annotations.size(); i++) {
			writer.writeReference((Resource) annotations.get(i));
		}
	}

	public void draw(DocumentWriter writer) {
		write(writer);
	}
}
