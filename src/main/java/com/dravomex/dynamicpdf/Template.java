/*
 * Holds one group of page elements and draws that group onto the page being written each time draw
 * is called.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Page elements drawn on every page a template applies to (of a document or of a section).
 */
public class Template {

	private final Group elements = new Group();

	public Template() {
	}

	public Group getElements() {
		return elements;
	}

	/** Draws the template's elements on the page being written. */
	public void draw(PageWriter writer) {
		elements.draw(writer);
	}

	/** Whether the template draws anything on a page (of the given revision). */
	public boolean hasPageElements(int revision) {
		// True whenever the group holds any element; the revision is not consulted.
		return elements.size() > 0;
	}
}
