/*
 * charCode ignores the font and returns the byte as unsigned, so -1 gives 255.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A Type 1 font program read by the Type 1 parsers.
 */
public class Type1Font {

	/**
	 * The character code of a byte of the font program.
	 */
	static int charCode(Type1Font font, byte b) {
		return b & 0xff;
	}
}
