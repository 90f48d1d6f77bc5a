/*
 * Passes encoding straight through to Base64Codec, giving standard Base64 text.
 */
package com.dravomex.dynamicpdf;

/** Base64 encoding (e.g. of HTTP basic authentication credentials). */
class Base64Encoder {

	static String encode(byte[] data) {
		return Base64Codec.encode(data);
	}
}
