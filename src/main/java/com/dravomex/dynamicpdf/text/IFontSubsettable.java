package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * A font that is embedded as a subset of the glyphs the document uses.
 */
public interface IFontSubsettable {

	/**
	 * Creates the subsetter that records the glyphs used in this font.
	 */
	FontSubsetter getFontSubsetter();
}
