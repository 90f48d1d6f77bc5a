/*
 * Keeps font families in the order they were added and finds one by a case-insensitive linear
 * search of their names.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.FontFamily;

import java.util.ArrayList;

/**
 * The font families (with embedded fonts) a formatted text area can use by name.
 */
public class FontFamilyList {

	private final ArrayList families = new ArrayList();

	public void add(FontFamily family) {
		families.add(family);
	}

	/**
	 * Gets the family with the given name (ignoring case), or null.
	 */
	public FontFamily getFontFamily(String name) {
		for (int i = 0; i < families.size(); i++) {
			FontFamily family = (FontFamily) families.get(i);
			// The first match wins, so a later family with the same name is never found, and a
			// null name matches nothing.
			if (family.getName().equalsIgnoreCase(name)) {
				return family;
			}
		}
		return null;
	}
}
