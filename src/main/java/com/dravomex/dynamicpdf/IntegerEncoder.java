/*
 * Encodes ints as DER INTEGERs: BigInteger yields minimal two's complement bytes, which are then
 * tagged 0x02.
 */
package com.dravomex.dynamicpdf;

import java.math.BigInteger;

/** Encodes DER INTEGERs. */
class IntegerEncoder {

	IntegerEncoder() {
	}

	byte[] encode(int value) {
		// E.g. 128 yields bytes 00 80; the leading zero keeps the value positive.
		return encode(BigInteger.valueOf(value).toByteArray());
	}

	/** The two's complement big-endian bytes of an integer, as a DER INTEGER. */
	byte[] encode(byte[] value) {
		return Asn1Util.tagged((byte) 0x02, value);
	}
}
