/*
 * Byte order for TIFF values stored most significant byte first.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * Reads TIFF data in Motorola ("MM") byte order, most significant byte first.
 */
public class BigEndianTiffReader extends TiffReader {

	public BigEndianTiffReader(ByteSource source) {
		super(source);
	}

	@Override
	public int getShort(byte[] data, int index) {
		// Bytes 0x12 0x34 give 0x1234; the result is always 0 to 65535.
		return ((data[index] & 0xff) << 8) | (data[index + 1] & 0xff);
	}

	@Override
	public int getInt(byte[] data, int index) {
		// The result is a signed int, so bytes 0x80 0 0 1 give -2147483647.
		return ((data[index] & 0xff) << 24) | ((data[index + 1] & 0xff) << 16) | ((data[index + 2] & 0xff) << 8)
				| (data[index + 3] & 0xff);
	}
}
