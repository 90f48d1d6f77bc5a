/*
 * Base of the fill and stroke colors: subclasses emit their operators through an OperatorWriter
 * and give a color space and RGB equivalent, while parse turns text into an RgbColor from hex,
 * from a decimal triple or from a color name, or null when it cannot.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of all colors that page content is filled or stroked with.
 */
public abstract class Color {

	protected Color() {
	}

	/** Sets this color as the fill color of the given writer. */
	public abstract void drawFill(OperatorWriter writer);

	/** Sets this color as the stroke color of the given writer. */
	public abstract void drawStroke(OperatorWriter writer);

	/** Sets this color as the fill color of a page's content. */
	public void drawFill(PageWriter writer) {
		// The cast selects the abstract OperatorWriter overload; without it the call would pick
		// this PageWriter overload again and recurse endlessly.
		drawFill((OperatorWriter) writer);
	}

	/** Sets this color as the stroke color of a page's content. */
	public void drawStroke(PageWriter writer) {
		drawStroke((OperatorWriter) writer);
	}

	/** Returns the color space of the color. */
	public abstract ColorSpace getColorSpace();

	/** Returns the RGB equivalent of the color. */
	public abstract RgbColor toRgbColor();

	/** Returns the RGB equivalent of the color. */
	public RgbColor toRgb() {
		return toRgbColor();
	}

	/**
	 * Parses a color given as "#RRGGBB", "#RGB", as "r,g,b" (0-255) or as a basic color name.
	 * @return the color, or null if the text names no color.
	 */
	public static Color parse(String text) {
		if (text == null) {
			return null;
		}
		// Trimmed and lower-cased first, so " #FF8000 " parses as hex and names are looked up in
		// lower case.
		String value = text.trim().toLowerCase();
		if (value.startsWith("#")) {
			return parseHex(value.substring(1));
		}
		// A comma anywhere after the first character means an "r,g,b" triple; "1,2" or a part that
		// is not an integer gives null.
		if (value.indexOf(',') > 0) {
			String[] parts = value.split(",");
			if (parts.length == 3) {
				try {
					return new RgbColor(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
							Integer.parseInt(parts[2].trim()));
				} catch (NumberFormatException ex) {
					return null;
				}
			}
			return null;
		}
		return RgbColor.named(value);
	}

	/** Same as {@link #parse(String)}. */
	public static Color a(String text) {
		return parse(text);
	}

	private static Color parseHex(String hex) {
		try {
			if (hex.length() == 3) {
				int v = Integer.parseInt(hex, 16);
				// Each digit is repeated to two: "0a3" gives 0, 10 * 17 = 170 and 3 * 17 = 51.
				return new RgbColor(((v >> 8) & 0xF) * 17, ((v >> 4) & 0xF) * 17, (v & 0xF) * 17);
			}
			if (hex.length() == 6) {
				int v = Integer.parseInt(hex, 16);
				return new RgbColor((v >> 16) & 0xFF, (v >> 8) & 0xFF, v & 0xFF);
			}
		} catch (NumberFormatException ex) {
			// not a hex color
		}
		// Reached for hex lengths other than 3 or 6 and for non-hex digits.
		return null;
	}
}
