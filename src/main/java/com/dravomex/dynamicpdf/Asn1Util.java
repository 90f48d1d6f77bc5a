/*
 * Builds DER lengths and wraps content as tag, length and content; tagged() uses encodeLength, and
 * readLength reads the same length form back from a stream.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/** DER helpers: lengths and tagged values. */
class Asn1Util {

	Asn1Util() {
	}

	/** Encodes a DER length. */
	static byte[] encodeLength(int length) {
		if (length < 0x80) {
			return new byte[] { (byte) length };
		}
		// Long form: 0x80 plus the byte count, then the length big-endian. Example: 300 is 0x012C,
		// two bytes, giving 0x82 0x01 0x2C.
		int bytes = length > 0xFFFFFF ? 4 : length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
		byte[] result = new byte[bytes + 1];
		result[0] = (byte) (0x80 | bytes);
		for (int i = bytes; i > 0; i--) {
			result[i] = (byte) length;
			length >>>= 8;
		}
		return result;
	}

	/** A value: tag, length and content. */
	static byte[] tagged(byte tag, byte[] content) {
		// Only a single tag byte is written. Example: tag 0x04 with 3 content bytes gives 0x04
		// 0x03 and then the content.
		byte[] length = encodeLength(content.length);
		byte[] result = new byte[1 + length.length + content.length];
		result[0] = tag;
		System.arraycopy(length, 0, result, 1, length.length);
		System.arraycopy(content, 0, result, 1 + length.length, content.length);
		return result;
	}

	byte[] encodeTagged(byte tag, byte[] content) {
		return tagged(tag, content);
	}

	/** Reads a DER length (after the tag) from the stream; -1 at the end of the stream. */
	static int readLength(InputStream stream) throws IOException {
		int first = stream.read();
		if (first < 0) {
			return -1;
		}
		if (first < 0x80) {
			return first;
		}
		int length = 0;
		// A first byte of exactly 0x80 gives a count of zero, so 0 is returned; an end of stream
		// inside the length bytes also gives -1.
		for (int i = first & 0x7F; i > 0; i--) {
			int b = stream.read();
			if (b < 0) {
				return -1;
			}
			length = (length << 8) | b;
		}
		return length;
	}
}
