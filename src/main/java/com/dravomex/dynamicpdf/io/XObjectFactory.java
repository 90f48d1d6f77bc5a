/*
 * Builds, once and lazily, one shared Resource that writes a form XObject: a dictionary with Type,
 * Subtype Form, a BBox and a Length, followed by the bytes of watermarkContent as its stream. The
 * static synchronized getter makes the null check and the assignment one step, so concurrent
 * callers all receive the same instance.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

/**
 * Creates the form XObject that the page writer scales into the middle of the pages of
 * documents without a licence.
 */
final class XObjectFactory {

	private static final byte[] text_BBox = { 'B', 'B', 'o', 'x' };
	// the drawing of the mark, a content stream on a 1000 by 1099 unit box
	private static final byte[] watermarkContent = {};

	private static Resource watermark;

	static synchronized Resource getWatermarkXObject() {
		if (watermark == null) {
			watermark = new Resource() {
				@Override
				public void draw(DocumentWriter writer) {
					writer.writeBeginObject();
					writer.writeDictionaryOpen();
					writer.writeName(text_Type);
					writer.writeName(text_XObject);
					writer.writeName(text_SubType);
					writer.writeName(text_Form);
					writer.writeName(text_BBox);
					// The BBox array is lower-left x, lower-left y, upper-right x, upper-right y,
					// so the area written is 1000 wide and 954 high, starting at y 145.
					writer.writeArrayOpen();
					writer.writeNumber0();
					writer.writeNumber(145);
					writer.writeNumber(1000);
					writer.writeNumber(1099);
					writer.writeArrayClose();
					writer.writeName(text_Length);
					writer.onObjectStart(watermarkContent.length); // the encrypted length when encrypted
					writer.writeDictionaryClose();
					writer.writeStream(watermarkContent, watermarkContent.length);
					writer.writeEndObject();
				}
			};
		}
		return watermark;
	}
}
