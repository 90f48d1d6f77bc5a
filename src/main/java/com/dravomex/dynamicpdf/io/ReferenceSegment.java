/*
 * Writes a reference to another object entry: first the entry's own content, then a fixed 4-byte
 * tail. The reported length is the entry's data length plus those 4 bytes. The referenced entry
 * stays reachable through getSource.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class ReferenceSegment extends ContentStream {
	private static final String errorPrefix;
	private static byte[] filler = { 32, 48, 32, 82 };
	private ObjectEntry source;

	ReferenceSegment(ObjectEntry source) {
		this.source = source;
	} // ReferenceSegment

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
				x = 116;
				break;
			case 1:
				x = 51;
				break;
			case 2:
				x = 34;
				break;
			case 3:
				x = 97;
				break;
			case 4:
				x = 54;
				break;
			case 5:
				x = 56;
				break;
			default:
				x = 33;
			} // switch

			c[i] = ((char) (t ^ x ^ key));
		} // for

		return (new String(c).intern());
	} // decode

	private static char[] toKeyChars(String data) {
		char[] keyChars = data.toCharArray();

		if (keyChars.length == 1) {
			keyChars[0] ^= 33;
		} // if

		return (keyChars);
	} // toKeyChars

	@Override
	int getLength() {
		// The 4 is the tail table's size, so an entry whose data length is 3 reports 7.
		return (source.getDataLength() + 4);
	} // getLength

	@Override
	void writeTo(OutputStream o) {
		// This call sits outside the try, so only IOExceptions from writing the tail are turned
		// into a GeneratorException here.
		source.writeContent(o);

		try {
			o.write(filler, 0, filler.length);
		} catch (IOException e) {
			throw (new GeneratorException(errorPrefix + e));
		} // try-catch
	} // writeTo
	
	ObjectEntry getSource(){
		return(source);
	}
} // ReferenceSegment
