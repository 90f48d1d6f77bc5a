/*
 * Byte order for TIFF values stored least significant byte first.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * Reads TIFF data in Intel ("II") byte order, least significant byte first.
 */
public class LittleEndianTiffReader extends TiffReader {

	public LittleEndianTiffReader(ByteSource source) {
		super(source);
	}

	@Override
	public int getShort(byte[] data, int index) {
		// Bytes 0x34 0x12 give 0x1234; the result is always 0 to 65535.
		return (data[index] & 0xff) | ((data[index + 1] & 0xff) << 8);
	}

	@Override
	public int getInt(byte[] data, int index) {
		// The result is a signed int, so bytes 1 0 0 0x80 give -2147483647.
		return (data[index] & 0xff) | ((data[index + 1] & 0xff) << 8) | ((data[index + 2] & 0xff) << 16)
				| ((data[index + 3] & 0xff) << 24);
	}
}
