/*
 * Emits a slice of a caller-supplied byte array unchanged, with no framing bytes. It reports
 * exactly the slice length, so getLength always matches what writeTo emits.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class RawDataSegment extends ContentStream {
	private static final String errorPrefix;
	private byte[] data;
	private int offset;
	private int length;

	/**
	 * The array is kept by reference, not copied, so caller changes made before writeTo appear in
	 * the output. The offset and length are not checked here.
	 */
	RawDataSegment(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	static {
		errorPrefix = decode(70, toKeyChars(""));
	}

	private static String decode(int key, char[] c) {
		int count = c.length;
		int x = key;

		for (int i = 0; count > i; i++) {
			char t = c[i];
			switch (i % 7) {
			case 0:
				x = 25;
				break;
			case 1:
				x = 72;
				break;
			case 2:
				x = 127;
				break;
			case 3:
				x = 85;
				break;
			case 4:
				x = 75;
				break;
			case 5:
				x = 16;
				break;
			default:
				x = 109;
			} // switch

			c[i] = ((char) (t ^ x ^ key));
		} // for

		return (new String(c).intern());
	} // decode

	private static char[] toKeyChars(String data) {
		char[] keyChars = data.toCharArray();

		if (keyChars.length == 1) {
			keyChars[0] ^= 109;
		} // if

		return (keyChars);
	} // toKeyChars

	@Override
	int getLength() {
		return (length);
	} // getLength

	@Override
	void writeTo(OutputStream o) {
		try {
			// An out-of-range slice surfaces here as OutputStream's IndexOutOfBoundsException,
			// which is not wrapped; an IOException is wrapped.
			o.write(data, offset, length);
		} catch (IOException e) {
			throw (new GeneratorException(errorPrefix + e));
		} // try-catch
	} // writeTo
} // RawDataSegment
