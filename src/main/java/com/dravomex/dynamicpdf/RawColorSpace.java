/*
 * Writes the same stored name bytes into document objects and into page content. The array is kept
 * as passed, so later changes to it by the caller show up in the output.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/** A color space given by its name only (DeviceGray, DeviceRGB, DeviceCMYK, Pattern). */
class RawColorSpace extends ColorSpace {

	private final byte[] name;

	RawColorSpace(byte[] name) {
		this.name = name;
	}

	@Override
	public void drawColorSpace(DocumentWriter writer) {
		writer.writeName(name);
	}

	@Override
	public void drawName(PageWriter pageWriter) {
		pageWriter.writeName(name);
	}
}
