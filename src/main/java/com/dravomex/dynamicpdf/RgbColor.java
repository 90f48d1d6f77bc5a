/*
 * Stores three final float components in [0, 1], given directly or converted from ints between 0
 * and 255. It hands them to the writers: rg and RG operators for fill and stroke, an array for
 * document objects, and text for toStringBuffer. Instances never change after construction. equals
 * compares components, because the factory methods build a new object on every call.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * A color in the device RGB color space; each component lies between 0 and 1.
 */
public class RgbColor extends DeviceColor {

	private final float red;
	private final float green;
	private final float blue;

	/** Creates a color from components between 0 and 1. */
	public RgbColor(float red, float green, float blue) {
		// Each component must lie in [0, 1]; e.g. 1.2f throws here before any field is set.
		if (red < 0f || red > 1f || green < 0f || green > 1f || blue < 0f || blue > 1f) {
			throw new IllegalArgumentException("RGB components must lie between 0 and 1.");
		}
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** Creates a color from components between 0 and 255. */
	public RgbColor(int red, int green, int blue) {
		// Each int is checked and scaled before the float constructor runs, e.g. 128 becomes 128 /
		// 255, about 0.502.
		this(toUnit(red), toUnit(green), toUnit(blue));
	}

	private static float toUnit(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("RGB components must lie between 0 and 255.");
		}
		// Dividing by 255f keeps a float result; int division would turn every value except 255
		// into 0.
		return value / 255f;
	}

	public static RgbColor getBlack() {
		// Each call builds a new instance, so compare colors with equals, not ==.
		return new RgbColor(0, 0, 0);
	}

	public static RgbColor getWhite() {
		return new RgbColor(255, 255, 255);
	}

	public static RgbColor getRed() {
		return new RgbColor(255, 0, 0);
	}

	public static RgbColor getGreen() {
		// This green is 0, 128, 0; the full intensity green is the "lime" entry of named.
		return new RgbColor(0, 128, 0);
	}

	public static RgbColor getBlue() {
		return new RgbColor(0, 0, 255);
	}

	public static RgbColor getLightGrey() {
		return new RgbColor(211, 211, 211);
	}

	public static RgbColor getGray() {
		return new RgbColor(128, 128, 128);
	}

	/** Returns the basic (HTML) color of the given lower case name, or null. */
	static RgbColor named(String name) {
		// The switch matches case exactly and throws NullPointerException for a null name; unknown
		// names give null.
		switch (name) {
			case "black": return getBlack();
			case "white": return getWhite();
			case "red": return getRed();
			case "green": return getGreen();
			case "blue": return getBlue();
			// Alternative spellings share one case and give equal colors.
			case "gray":
			case "grey": return getGray();
			case "lightgray":
			case "lightgrey": return getLightGrey();
			case "silver": return new RgbColor(192, 192, 192);
			case "maroon": return new RgbColor(128, 0, 0);
			case "yellow": return new RgbColor(255, 255, 0);
			case "olive": return new RgbColor(128, 128, 0);
			case "lime": return new RgbColor(0, 255, 0);
			case "aqua":
			case "cyan": return new RgbColor(0, 255, 255);
			case "teal": return new RgbColor(0, 128, 128);
			case "navy": return new RgbColor(0, 0, 128);
			case "fuchsia":
			case "magenta": return new RgbColor(255, 0, 255);
			case "purple": return new RgbColor(128, 0, 128);
			case "orange": return new RgbColor(255, 165, 0);
			default: return null;
		}
	}

	public float getR() {
		return red;
	}

	public float getG() {
		return green;
	}

	public float getB() {
		return blue;
	}

	@Override
	public RgbColor toRgbColor() {
		// Returns this instance itself, since no conversion is needed; the fields are final, so
		// the color cannot change through the returned reference.
		return this;
	}

	@Override
	public void drawFill(OperatorWriter writer) {
		writer.write_rg_(this);
	}

	@Override
	public void drawStroke(OperatorWriter writer) {
		writer.write_RG(this);
	}

	@Override
	public void drawArray(DocumentWriter writer) {
		writer.writeArrayOpen();
		writer.writeNumberColor(red);
		writer.writeNumberColor(green);
		writer.writeNumberColor(blue);
		writer.writeArrayClose();
	}

	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceRgb();
	}

	@Override
	public int getComponents() {
		return 3;
	}

	@Override
	public void toStringBuffer(StringBuffer buffer) {
		// Always ends with the fill operator rg, never the stroke operator, and separates the
		// components with spaces.
		appendNumber(buffer, red);
		buffer.append(' ');
		appendNumber(buffer, green);
		buffer.append(' ');
		appendNumber(buffer, blue);
		buffer.append(" rg");
	}

	@Override
	public boolean equals(Object obj) {
		// Compares with ==, so 128 / 255 from the int constructor and a typed 0.502f are not
		// equal.
		return obj instanceof RgbColor && ((RgbColor) obj).red == red && ((RgbColor) obj).green == green
				&& ((RgbColor) obj).blue == blue;
	}

	@Override
	public int hashCode() {
		// Mixes the bit patterns of red, green and blue, weighting them by 31 squared, 31 and 1.
		return Float.floatToIntBits(red) * 31 * 31 + Float.floatToIntBits(green) * 31 + Float.floatToIntBits(blue);
	}
}
