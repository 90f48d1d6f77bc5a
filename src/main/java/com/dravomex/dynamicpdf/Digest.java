/*
 * digest returns the content wrapped by Asn1Util.tagged under tag 0x30.
 */
package com.dravomex.dynamicpdf;

/** Wraps DER content in a SEQUENCE. */
class Digest {

	Digest() {
	}

	static byte[] digest(byte[] content) {
		return Asn1Util.tagged((byte) 0x30, content);
	}
}
