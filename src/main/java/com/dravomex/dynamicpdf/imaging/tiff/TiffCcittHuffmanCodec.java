/*
 * CCITT T.4 codec that adds nothing to TiffFaxImage and only passes on the page's image data and
 * input stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;

/**
 * Converts a TIFF page compressed with CCITT T.4 (Group 3) fax coding; its options (two
 * dimensional coding, fill bits) are read from the T4Options tag as for one-dimensional data.
 */
public class TiffCcittHuffmanCodec extends TiffFaxImage {

	public TiffCcittHuffmanCodec(TiffImageData imageData, TiffInputStream stream) {
		super(imageData, stream);
	}
}
