/*
 * Loads one table's bytes from a font file into memory and reads big-endian values from them. The
 * directory record gives the table's offset and length. Subclasses read their values, then free
 * the array through completeLoad or finishReading. After that, every read fails because the array
 * is null.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * One table of an OpenType font file, read through its record in the table directory
 * (tag, checksum, offset, length; 16 bytes each). Values are big-endian.
 */
public abstract class FontTable {

	private byte[] data;

	protected FontTable(ByteSource source, byte[] directory, int recordOffset) {
		// Bytes 8 and 12 of the 16 byte record hold the table's offset and length; bytes 0 to 7
		// hold the tag and checksum.
		int offset = getInt(directory, recordOffset + 8);
		int length = getInt(directory, recordOffset + 12);
		data = new byte[length];
		source.seek(offset);
		int read = 0;
		// The source may return fewer bytes than asked, so reading repeats until the table is
		// full; if the source ends early, the rest of the array stays zero.
		while (read < length) {
			int n = source.read(data, read, length - read);
			if (n <= 0) {
				break;
			}
			read += n;
		}
	}

	static int getInt(byte[] bytes, int position) {
		// Masking each byte with 0xff stops sign extension before the shift.
		return ((bytes[position] & 0xff) << 24) | ((bytes[position + 1] & 0xff) << 16)
				| ((bytes[position + 2] & 0xff) << 8) | (bytes[position + 3] & 0xff);
	}

	byte[] getData() {
		return data;
	}

	/**
	 * Frees the table's bytes once its values are read.
	 */
	void releaseData() {
		data = null;
	}

	int readUnsignedByte(int position) {
		return data[position] & 0xff;
	}

	int readUShort(int position) {
		return ((data[position] & 0xff) << 8) | (data[position + 1] & 0xff);
	}

	int readUnsignedShort(int position) {
		return readUShort(position);
	}

	short readShort(int position) {
		// Casting to short makes the value signed: bytes FF FE read as -2.
		return (short) readUShort(position);
	}

	int readInt(int position) {
		return getInt(data, position);
	}

	int readOffset(int position) {
		return readInt(position);
	}

	/**
	 * Scales a value in font units to thousandths of the em.
	 */
	static short scale(int value, int unitsPerEm) {
		// 500 units at 2048 per em gives 500000 / 2048 = 244.1, rounded to 244.
		return (short) Math.round(value * 1000f / unitsPerEm);
	}

	/**
	 * Called once a table has read its values; frees the bytes.
	 */
	void completeLoad() {
		releaseData();
	}

	void finishReading() {
		releaseData();
	}
}
