/*
 * Wraps java.util.Base64; decoding uses the MIME decoder, which skips line breaks and other
 * characters outside the alphabet.
 */
package com.dravomex.dynamicpdf;

import java.util.Base64;

/** Base64 (RFC 4648) encoding and decoding. */
class Base64Codec {

	static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
