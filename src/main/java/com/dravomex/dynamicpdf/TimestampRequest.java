/*
 * Builds the DER bytes of a timestamp request. The constructor hashes the content at once with the
 * chosen MessageDigest. encode then assembles the version, the message imprint made of the
 * algorithm identifier and the hash, the nonce and an optional certificate flag. It uses
 * StringCodec for the algorithm OID and IntegerEncoder for the integers, and passes each composite
 * part through Digest.digest.
 */
package com.dravomex.dynamicpdf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** An RFC 3161 timestamp request for the hash of some content. */
class TimestampRequest {

	static final String SHA1 = "SHA-1";
	static final String SHA1_OID = "1.3.14.3.2.26";
	static final String SHA256_OID = "2.16.840.1.101.3.4.2.1";

	private final String hashAlgorithm;
	private final byte[] messageHash;
	private final boolean certificateRequested;
	private final int nonce;

	/** hashAlgorithm: a MessageDigest name (SHA-1 when empty). */
	TimestampRequest(String hashAlgorithm, byte[] content, boolean certificateRequested, int nonce) {
		// Null or empty falls back to SHA-1. The same name is used both to hash and, through
		// algorithmOid, to pick the identifier that is written.
		this.hashAlgorithm = hashAlgorithm == null || hashAlgorithm.length() == 0 ? SHA1 : hashAlgorithm;
		try {
			this.messageHash = MessageDigest.getInstance(this.hashAlgorithm).digest(content);
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is wrapped in GeneratorException, which the constructor throws
			// without declaring it, so GeneratorException is unchecked.
			throw new GeneratorException(e.toString(), e);
		}
		this.certificateRequested = certificateRequested;
		this.nonce = nonce;
	}

	String getHashAlgorithm() {
		return hashAlgorithm;
	}

	byte[] getMessageHash() {
		return messageHash;
	}

	int getNonce() {
		return nonce;
	}

	static String algorithmOid(String name) {
		// Hyphens are dropped and case is ignored, so SHA-256, sha256 and Sha-256 all map to the
		// SHA-256 identifier; every other name maps to the SHA-1 one.
		return name.replace("-", "").equalsIgnoreCase("SHA256") ? SHA256_OID : SHA1_OID;
	}

	/** The DER encoded TimeStampReq. */
	byte[] encode() {
		IntegerEncoder integers = new IntegerEncoder();
		byte[] algorithm = Digest.digest(concat(new StringCodec().encode(algorithmOid(hashAlgorithm)), new byte[] { 5, 0 }));
		byte[] imprint = Digest.digest(concat(algorithm, Asn1Util.tagged((byte) 0x04, messageHash)));
		byte[] body = concat(integers.encode(1), imprint);
		// BigInteger.toByteArray gives the minimal two's complement bytes: nonce 255 gives 00 FF,
		// and nonce -1 gives FF.
		body = concat(body, integers.encode(BigInteger.valueOf(nonce).toByteArray()));
		if (certificateRequested) {
			// These bytes are appended only when a certificate is requested, and always after the
			// nonce.
			body = concat(body, new byte[] { 1, 1, (byte) 0xFF });
		}
		return Digest.digest(body);
	}

	static byte[] concat(byte[] a, byte[] b) {
		// Copies a then b into a new array; a null argument throws NullPointerException.
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
