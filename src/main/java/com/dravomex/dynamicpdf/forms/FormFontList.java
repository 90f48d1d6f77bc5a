/*
 * Keeps a form's fonts in insertion order without duplicates (compared by equals), and separately
 * records which fonts were marked used. size() and get() cover every registered font, not just the
 * used ones.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Font;

import java.util.ArrayList;

/** The fonts of a form's fields (its default resources): each font once, and which of them the output uses. */
public class FormFontList {

	private final ArrayList fonts = new ArrayList();
	private final ArrayList used = new ArrayList();

	FormFontList() {
	}

	/** Adds the font unless an equal one is present. */
	public void add(Font font) {
		if (font != null && find(font) == null) {
			fonts.add(font);
		}
	}

	public void addFont(Font font) {
		add(font);
	}

	/** The registered font equal to the given one, or null. */
	public Font find(Font font) {
		// Returns the stored instance, which may be a different object from an equal argument.
		int index = fonts.indexOf(font);
		return index < 0 ? null : (Font) fonts.get(index);
	}

	public void markUsed(Font font) {
		// Registering the font first keeps every used font in the main list as well.
		add(font);
		if (!used.contains(font)) {
			used.add(font);
		}
	}

	public int size() {
		return fonts.size();
	}

	public Font get(int index) {
		return (Font) fonts.get(index);
	}
}
