/*
 * Buffers a timestamp server's reply on construction and decodes it only in validate(), which
 * fills the status, token, hash algorithm, message hash and nonce that the getters return. Before
 * validate() runs, or when the reply carries no token, the getters return the initial values:
 * status -1, token null, an empty hash and nonce 0.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An RFC 3161 timestamp response: its status and its token (a CMS signed data whose content is the TSTInfo with
 * the message imprint and the nonce).
 */
class TimestampResponse {

	private final byte[] data;
	private int status = -1;
	private byte[] token;
	private String hashAlgorithm = "";
	private byte[] messageHash = new byte[0];
	private int nonce;

	TimestampResponse(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until the stream is exhausted, so the constructor blocks until the whole reply has
		// arrived; the stream is not closed here.
		for (int n; (n = stream.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		data = out.toByteArray();
	}

	/** Parses the response; throws if it is no timestamp response. */
	void validate() throws TimestampException {
		try {
			DerNode response = DerNode.parse(data, 0);
			// The first child is the PKIStatusInfo, whose first INTEGER is the status.
			status = (int) response.child(0).child(0).intValue();
			DerNode contentInfo = response.child(1);
			if (contentInfo == null) {
				return;
			}
			// The content offset is moved back over the tag and length bytes, so the token starts
			// at the ContentInfo's own tag.
			token = contentInfo.encoded(contentInfo.offset - headerLength(contentInfo));
			DerNode signedData = contentInfo.child(1).child(0);
			DerNode encapsulated = signedData.child(2);
			DerNode octets = encapsulated.child(1).child(0);
			// The eContent OCTET STRING holds the TSTInfo as a DER encoding of its own, so its
			// content is parsed again.
			DerNode tstInfo = DerNode.parse(octets.data, octets.offset);
			DerNode imprint = tstInfo.child(2);
			String oid = imprint.child(0).child(0).oid();
			// Every OID other than SHA-256 is taken as TimestampRequest.SHA1.
			hashAlgorithm = TimestampRequest.SHA256_OID.equals(oid) ? "SHA-256" : TimestampRequest.SHA1;
			messageHash = imprint.child(1).content();
			for (int i = 3; tstInfo.child(i) != null; i++) {
				// the nonce is the INTEGER after the serial number (and after the optional accuracy and ordering)
				DerNode item = tstInfo.child(i);
				if (item.tag == 0x02 && i > 3) {
					nonce = (int) item.intValue();
				}
			}
		} catch (RuntimeException e) {
			// Any malformed structure, such as a missing child or a bad cast, surfaces as a
			// RuntimeException and is turned into the checked exception.
			throw new TimestampException("Invalid timestamp response: " + e);
		}
	}

	private static int headerLength(DerNode node) {
		// Assumes a one-byte tag and DER length forms. A length of 100 gives 2 (the tag and a
		// length byte), 200 gives 3 (the tag, 0x81 and one byte) and 300 gives 4.
		return node.length < 0x80 ? 2 : node.length <= 0xFF ? 3 : node.length <= 0xFFFF ? 4 : 5;
	}

	/** 0 granted, 1 granted with modifications, higher values rejected. */
	int getStatus() {
		return status;
	}

	int getNonce() {
		return nonce;
	}

	byte[] getMessageHash() {
		return messageHash;
	}

	String getHashAlgorithm() {
		return hashAlgorithm;
	}

	/** The timestamp token (DER encoded ContentInfo). */
	byte[] getTimestampToken() {
		return token;
	}
}
