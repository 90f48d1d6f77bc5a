/*
 * A stateless helper that passes content to Asn1Util.tagged with tag 0x31.
 */
package com.dravomex.dynamicpdf;

/** Wraps DER content in a SET. */
class Hasher {

	Hasher() {
	}

	static byte[] hash(byte[] content) {
		return Asn1Util.tagged((byte) 0x31, content);
	}
}
