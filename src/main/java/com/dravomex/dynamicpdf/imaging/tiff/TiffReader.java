/*
 * Reads TIFF values from a ByteSource: readBytes seeks and fills a buffer. readShort and readLong
 * read 2 or 4 bytes and decode them with the subclass's getShort or getInt, which fix the byte
 * order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * Reads the values of TIFF data in its byte order.
 */
public abstract class TiffReader {

	private final ByteSource source;

	protected TiffReader(ByteSource source) {
		this.source = source;
	}

	/**
	 * The data being read.
	 */
	public ByteSource getHeader() {
		return source;
	}

	/**
	 * The unsigned 16 bit value at offset <code>index</code> of the array.
	 */
	public abstract int getShort(byte[] data, int index);

	/**
	 * The 32 bit value at offset <code>index</code> of the array.
	 */
	public abstract int getInt(byte[] data, int index);

	public byte[] readBytes(int position, int length) {
		byte[] data = new byte[length];
		readBytes(position, data, 0, length);
		return data;
	}

	public void readBytes(int position, byte[] buffer, int offset, int length) {
		// Every call seeks first, so no call depends on where the previous read stopped.
		source.seek(position);
		int read = 0;
		while (read < length) {
			// A read may return fewer bytes, so the loop repeats until the buffer is full; 0 or -1
			// before then throws, as for TIFF data cut short.
			int n = source.read(buffer, offset + read, length - read);
			if (n <= 0) {
				throw new com.dravomex.dynamicpdf.imaging.ImageParsingException("Unexpected end of TIFF data.");
			}
			read += n;
		}
	}

	public int readShort(int position) {
		return getShort(readBytes(position, 2), 0);
	}

	public int readLong(int position) {
		return getInt(readBytes(position, 4), 0);
	}
}
