/*
 * Turns a dotted object identifier string into DER bytes. The first two arcs are merged into one
 * number, every arc is written in base 128, and the result is wrapped by Asn1Util.tagged with tag
 * 0x06.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;

/** Encodes object identifiers ("1.2.840.113549.1.7.2") as DER OBJECT IDENTIFIERs. */
class StringCodec {

	StringCodec() {
	}

	byte[] encode(String oid) {
		String[] parts = oid.trim().split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (parts.length >= 2) {
			// The first two arcs share one number, the first times 40 plus the second: for
			// "1.2.840" that is 1*40+2 = 42. Fewer than two arcs leave the content empty, and a
			// non-numeric arc throws NumberFormatException.
			writeBase128(out, Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]));
			for (int i = 2; i < parts.length; i++) {
				writeBase128(out, Long.parseLong(parts[i]));
			}
		}
		return Asn1Util.tagged((byte) 0x06, out.toByteArray());
	}

	byte[] decode(String oid) {
		return encode(oid);
	}

	/**
	 * Writes the value big-endian in 7-bit groups, setting the high bit on every byte but the
	 * last. For 840, 840>>>7 is 6, so there are two groups, written as 0x86 then 0x48; a value of
	 * 0 writes a single 0x00.
	 */
	private static void writeBase128(ByteArrayOutputStream out, long value) {
		int groups = 1;
		for (long v = value >>> 7; v != 0; v >>>= 7) {
			groups++;
		}
		for (int i = groups - 1; i >= 0; i--) {
			int b = (int) ((value >>> (7 * i)) & 0x7F);
			out.write(i > 0 ? b | 0x80 : b);
		}
	}
}
