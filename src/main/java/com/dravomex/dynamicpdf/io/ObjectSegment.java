/*
 * Wraps another content segment between a fixed 7-byte prefix and a fixed 10-byte suffix.
 * getLength and writeTo must agree: both cover the body plus those 17 bytes. An IOException while
 * writing becomes a GeneratorException whose message starts with the static error prefix.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class ObjectSegment extends ContentStream {
	private static final String errorPrefix;
	private static byte[] prefixBytes = { 115, 116, 114, 101, 97, 109, 10 };
	private static byte[] suffixBytes = { 10, 101, 110, 100, 115, 116, 114, 101, 97, 109 };
	private ContentSegment body;

	ObjectSegment(ContentSegment body) {
		this.body = body;
	}

	static {
		errorPrefix = decode(72, toKeyChars(""));
	} // static

	/**
	 * Each character is XORed with the key and with a value picked by its position modulo 7, so
	 * positions 0 and 7 use the same value; the array is changed in place and the result is
	 * interned.
	 */
	private static String decode(int key, char[] c) {
		int count = c.length;
		int x = key;

		for (int i = 0; count > i; i++) {
			char t = c[i];

			switch (i % 7) {
			case 0:
				x = 115;
				break;
			case 1:
				x = 93;
				break;
			case 2:
				x = 26;
				break;
			case 3:
				x = 73;
				break;
			case 4:
				x = 99;
				break;
			case 5:
				x = 4;
				break;
			default:
				x = 26;
			} // switch

			c[i] = ((char) (t ^ x ^ key));
		} // for

		return (new String(c).intern());
	} // decode

	private static char[] toKeyChars(String data) {
		char[] keyChars = data.toCharArray();

		if (keyChars.length == 1) {
			keyChars[0] ^= 26;
		} // if

		return (keyChars);
	} // toKeyChars

	@Override
	int getLength() {
		// 17 is the 7 prefix bytes plus the 10 suffix bytes, so a body of size 100 reports 117.
		return (body.getSize() + 17);
	} // getLength

	@Override
	void writeTo(OutputStream o) {
		try {
			o.write(prefixBytes, 0, prefixBytes.length);
			// The body is written between the two fixed tables; a failure partway leaves partial
			// output on the stream.
			body.writeTo(o);
			o.write(suffixBytes, 0, suffixBytes.length);
		} catch (IOException e) {
			throw (new GeneratorException(errorPrefix + e));
		} // try-catch
	} // writeTo
} // ObjectSegment
