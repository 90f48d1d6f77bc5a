/*
 * Consumes one DER encoded value from a stream so that reading can continue after it; the bytes
 * read are not kept.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/** The timestamp token attribute of a signer (an unsigned attribute), read from a signature. */
class TimestampAttribute {

	TimestampAttribute() {
	}

	/** Reads one DER value (the attribute) from the stream; nothing here uses its bytes. */
	void parse(InputStream stream) throws IOException {
		int tag = stream.read();
		int length = Asn1Util.readLength(stream);
		// End of stream or a negative length returns without reading further.
		if (tag < 0 || length < 0) {
			return;
		}
		byte[] content = new byte[length];
		int read = 0;
		while (read < length) {
			// InputStream.read may return fewer bytes than asked, so this loops until length bytes
			// are read or the stream ends early.
			int n = stream.read(content, read, length - read);
			if (n <= 0) {
				break;
			}
			read += n;
		}
	}
}
