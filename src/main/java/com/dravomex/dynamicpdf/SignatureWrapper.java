/*
 * Stateless: each call tags the given bytes with 0x04 through Asn1Util.tagged.
 */
package com.dravomex.dynamicpdf;

/** Wraps signature bytes in a DER OCTET STRING. */
class SignatureWrapper {

	SignatureWrapper() {
	}

	byte[] wrap(byte[] signature) {
		return Asn1Util.tagged((byte) 0x04, signature);
	}
}
