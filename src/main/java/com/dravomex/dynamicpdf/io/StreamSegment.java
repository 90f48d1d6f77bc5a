/*
 * Frames a byte-array slice between a fixed 7-byte header and a fixed 10-byte footer. These are
 * the same byte values ObjectSegment uses, but the body here is raw bytes rather than another
 * segment. The three writes run in order, header, data, footer, and the first IOException stops
 * them and becomes a GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class StreamSegment extends ContentStream {
	private static final String errorPrefix;
	private static byte[] headerBytes = { 115, 116, 114, 101, 97, 109, 10 };
	private static byte[] footerBytes = { 10, 101, 110, 100, 115, 116, 114, 101, 97, 109 };
	private byte[] data;
	private int offset;
	private int length;

	/**
	 * The array is held by reference, not copied; the offset and length are trusted until writeTo
	 * passes them to OutputStream.write.
	 */
	StreamSegment(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	} // StreamSegment

	static {
		errorPrefix = decode(28, toKeyChars(""));
	} // static

	/**
	 * XORs each character with the key and with a value that repeats every seven positions,
	 * changing the array in place before interning.
	 */
	private static String decode(int key, char[] c) {
		int count = c.length;
		int x = key;

		for (int i = 0; count > i; i++) {
			char t = c[i];
			switch (i % 7) {
			case 0:
				x = 16;
				break;
			case 1:
				x = 20;
				break;
			case 2:
				x = 42;
				break;
			case 3:
				x = 36;
				break;
			case 4:
				x = 22;
				break;
			case 5:
				x = 111;
				break;
			default:
				x = 103;
			} // switch

			c[i] = ((char) (t ^ x ^ key));
		} // for

		return (new String(c).intern());
	} // decode

	private static char[] toKeyChars(String data) {
		char[] keyChars = data.toCharArray();

		if (keyChars.length == 1) {
			keyChars[0] ^= 103;
		} // if

		return (keyChars);
	} // toKeyChars

	@Override
	int getLength() {
		// The 17 is 7 header bytes plus 10 footer bytes, so a 50-byte slice reports 67.
		return (length + 17);
	} // getLength

	@Override
	void writeTo(OutputStream o) {
		try {
			o.write(headerBytes, 0, headerBytes.length);
			o.write(data, offset, length);
			o.write(footerBytes, 0, footerBytes.length);
		} catch (IOException e) {
			throw (new GeneratorException(errorPrefix + e));
		} // try-catch
	} // writeTo
} // StreamSegment
