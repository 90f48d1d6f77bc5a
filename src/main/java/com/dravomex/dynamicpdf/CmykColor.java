/*
 * An immutable device CMYK color: it validates its four components once, converts to RGB, sets
 * itself as fill or stroke color through the operator writer, and writes its components either as
 * an array or as appearance text.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * A color in the device CMYK color space; each component lies between 0 and 1.
 */
public class CmykColor extends DeviceColor {

	private final float cyan;
	private final float magenta;
	private final float yellow;
	private final float black;

	public CmykColor(float cyan, float magenta, float yellow, float black) {
		// Zero and one themselves are allowed; e.g. 1.2 or -0.1 throws IllegalArgumentException.
		if (outOfRange(cyan) || outOfRange(magenta) || outOfRange(yellow) || outOfRange(black)) {
			throw new IllegalArgumentException("CMYK components must lie between 0 and 1.");
		}
		this.cyan = cyan;
		this.magenta = magenta;
		this.yellow = yellow;
		this.black = black;
	}

	private static boolean outOfRange(float value) {
		return value < 0f || value > 1f;
	}

	public float getC() {
		return cyan;
	}

	public float getM() {
		return magenta;
	}

	public float getY() {
		return yellow;
	}

	public float getK() {
		return black;
	}

	@Override
	public RgbColor toRgbColor() {
		// Each RGB component is (1 - ink) * (1 - black); e.g. cyan 0.2 with black 0.5 gives red
		// 0.8 * 0.5 = 0.4.
		return new RgbColor((1f - cyan) * (1f - black), (1f - magenta) * (1f - black), (1f - yellow) * (1f - black));
	}

	@Override
	public void drawFill(OperatorWriter writer) {
		writer.write_k_(this);
	}

	@Override
	public void drawStroke(OperatorWriter writer) {
		writer.write_K(this);
	}

	@Override
	public void drawArray(DocumentWriter writer) {
		writer.writeArrayOpen();
		writer.writeNumberColor(cyan);
		writer.writeNumberColor(magenta);
		writer.writeNumberColor(yellow);
		writer.writeNumberColor(black);
		writer.writeArrayClose();
	}

	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceCmyk();
	}

	/**
	 * Four components, matching the four numbers drawArray writes.
	 */
	@Override
	public int getComponents() {
		return 4;
	}

	@Override
	public void toStringBuffer(StringBuffer buffer) {
		appendNumber(buffer, cyan);
		buffer.append(' ');
		appendNumber(buffer, magenta);
		buffer.append(' ');
		appendNumber(buffer, yellow);
		buffer.append(' ');
		appendNumber(buffer, black);
		buffer.append(" k");
	}

	@Override
	public boolean equals(Object obj) {
		// Exact float equality on all four components; hashCode mixes the same four values.
		return obj instanceof CmykColor && ((CmykColor) obj).cyan == cyan && ((CmykColor) obj).magenta == magenta
				&& ((CmykColor) obj).yellow == yellow && ((CmykColor) obj).black == black;
	}

	@Override
	public int hashCode() {
		return ((Float.floatToIntBits(cyan) * 31 + Float.floatToIntBits(magenta)) * 31
				+ Float.floatToIntBits(yellow)) * 31 + Float.floatToIntBits(black);
	}
}
