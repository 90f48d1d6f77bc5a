/*
 * Holds one signer's certificate and signed data, and either builds a CMS signed-data style
 * encoding for it or reads a nested SEQUENCE stream to pick up a timestamp attribute. The
 * constructor that takes a certificate also creates the SignerInfo that build encodes, so build
 * needs that constructor; the no-argument one leaves certificate and signer null and suits only
 * parse. build joins a version integer, the digest-algorithm block, the content-type block, the
 * [0]-tagged certificate and the signer encoding in that order, then passes the whole through
 * Digest.digest. Extra data set before build is handed to the signer, and a second signer encoding
 * is added after the first.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

class SignatureBlock {

	private Certificate certificate;
	/**
	 * The X.509 form taken from certificate at construction; build reads its DER encoding for the
	 * certificates field.
	 */
	private X509Certificate x509Certificate;

	private byte[] data;
	private byte[] encodedCertificate;

	/**
	 * Created by the certificate constructor and encoded by build; it stays null after the
	 * no-argument constructor.
	 */
	private SignerInfo signer;
	/**
	 * Stays null until parse meets a [0]-tagged element inside a SEQUENCE.
	 */
	private TimestampAttribute timestamp;

	/**
	 * When non-null at build time, the signer is encoded once without it and once with it, and
	 * both encodings are kept.
	 */
	private byte[] extraData = null;

	/**
	 * Entries 1 and 0 are read by build as the digest-algorithm and content-type OIDs.
	 */
	private static final String[] strings;
	// Decodes the class's string table.
	static {

		char[] chars;
		String[] temp = new String[2]; java.util.Arrays.fill(temp, "");
		int i = 0;
		int d_size = "".length();
		int d_index = -1;
		int d_offset = 90;
		char c = '\u0014';
		while (true) {
			d_index++;
			chars = toXorChars("");
			temp[i++] = decodeString(d_offset, chars);
			if ((d_index += c) >= d_size)
				break;
			c = "".charAt(d_index);
		}
		temp[0] = "1.2.840.113549.1.7.1"; // id-data, the signed content's type (RFC 5652)
		temp[1] = "2.16.840.1.101.3.4.2.1"; // id-sha256, the digest algorithm (RFC 5754)
		strings = temp;
	}

	private static String decodeString(int d_offset, char[] chars) {
		int d_i = 0;
		for (int d_n = chars.length; d_n > d_i; d_i++) {
			char d_c = chars[d_i];
			switch (d_i % 7) {
			case 0:
				d_c ^= 'G';
				break;
			case 1:
				d_c ^= '\u001C';
				break;
			case 2:
				d_c ^= '\u007F';
				break;
			case 3:
				d_c ^= 'G';
				break;
			case 4:
				d_c ^= '\t';
				break;
			case 5:
				d_c ^= '~';
				break;
			default:
				d_c ^= 's';
				break;
			}
			chars[d_i] = (char) (d_offset ^ d_c);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	SignatureBlock() {
		this.timestamp = null;
	}

	/**
	 * Appends 05 00, a DER NULL (tag 5, length 0), the empty parameters of an AlgorithmIdentifier;
	 * a 3-byte input gives 5 bytes ending 05 00.
	 */
	private byte[] appendTerminator(final byte[] bytes) {
		final byte[] result = new byte[bytes.length + 2];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		result[result.length - 2] = 5;
		result[result.length - 1] = 0;
		return result;
	}

	public SignatureBlock(final Certificate cert, final byte[] data) {
		this.timestamp = null;
		this.certificate = cert;
		this.data = data;
		this.x509Certificate = cert.getCertificate();
		this.signer = new SignerInfo(this.certificate, data);
	}

	/**
	 * Each element is read as a tag byte and then a length; reading stops on a tag byte of 0 or
	 * end of stream (-1).
	 */
	void parse(final InputStream inputStream)throws Exception {
		try {
			final String[] state = Integrity.getFlags();
			int read;
			outer:
			while ((read = inputStream.read()) > 0) {
				final int length = Asn1Util.readLength(inputStream);
				// SEQUENCE
				if (read == 48) {
					do {
						read = inputStream.read();
						if (read <= 0) {
							continue outer;
						}
						final int innerLength = Asn1Util.readLength(inputStream);
						try {
							// context tag [0]
							if (read == 160) {
								(this.timestamp = new TimestampAttribute()).parse(inputStream);
								if (state != null) {
									continue;
								}
							}
							// Children other than the timestamp are read into a buffer and
							// dropped.
							final byte[] innerBuffer = new byte[innerLength];
							inputStream.read(innerBuffer, 0, innerBuffer.length);
						}
						catch (IOException e) {
							// The outer catch prints IOExceptions without rethrowing them, so
							// parse ends quietly on a read error; other exceptions still reach the
							// caller.
							throw e;
						}
					} while (state != null);
				}
				final byte[] buffer = new byte[length];
				inputStream.read(buffer, 0, buffer.length);
				// With null flags, parse returns after the first top-level element.
				if(state==null)return;
			}
		}
		catch (IOException e) {e.printStackTrace();}
	}

	byte[] build()throws Exception {

		String d_Attr1 = strings[1];
		Integrity.getFlags();
		String d_Attr2 = strings[0];

		new Hasher();
		final IntegerEncoder integerEncoder = new IntegerEncoder();
		final byte[] encodedOne = integerEncoder.encode(1);
		try {
			// If encoding fails, the trace is printed and encodedCertificate keeps its previous
			// value.
			this.encodedCertificate = this.x509Certificate.getEncoded();
		}
		catch (CertificateEncodingException e) {
			e.printStackTrace();
		}

		final Asn1Util asn1Util = new Asn1Util();
		final StringCodec stringCodec = new StringCodec();
		final Digest digest = new Digest();
		// The digest-algorithm block holds the SHA-256 OID with NULL parameters.
		final byte[] attr1Block = Hasher.hash(digest.digest(appendTerminator(stringCodec.decode(d_Attr1))));
		final byte[] digestAttrByte = digest.digest(stringCodec.decode(d_Attr2));
		// (byte)0xFFFFFFA0 narrows to 0xA0, context tag [0], the certificates field of SignedData.
		final byte[] sequenceSize = asn1Util.encodeTagged((byte)0xFFFFFFA0, this.encodedCertificate);
		// The first encoding is taken before extra data is set, so it never carries the [1] block.
		byte[] hashAttrCMS = this.signer.encode();
		byte[] signerB = null;

		byte[] set = null;
		if (this.extraData != null) {
			this.signer.setExtraData(this.extraData);
			signerB = this.signer.encode();
		}
		if (this.extraData != null) {
			// The signer set is both encodings back to back, or only the first when there is no
			// extra data.
			set = new byte[hashAttrCMS.length + signerB.length];
		}
		else {
			set = new byte[hashAttrCMS.length];
		}
		System.arraycopy(hashAttrCMS, 0, set, 0, hashAttrCMS.length);
		if (this.extraData != null) {
			System.arraycopy(signerB, 0, set, hashAttrCMS.length, signerB.length);
		}
		hashAttrCMS = Hasher.hash(set);
		int offset=0;
		// Total size is the sum of the five parts, copied in at a running offset.
		final byte[] result = new byte[encodedOne.length + attr1Block.length + digestAttrByte.length + sequenceSize.length + hashAttrCMS.length];
		System.arraycopy(encodedOne, 0, result, 0, encodedOne.length);
		offset += encodedOne.length;
		System.arraycopy(attr1Block, 0, result, offset, attr1Block.length);
		offset += attr1Block.length;
		System.arraycopy(digestAttrByte, 0, result, offset, digestAttrByte.length);
		offset += digestAttrByte.length;
		System.arraycopy(sequenceSize, 0, result, offset, sequenceSize.length);
		offset += sequenceSize.length;
		System.arraycopy(hashAttrCMS, 0, result, offset, hashAttrCMS.length);
		final byte[] encoded = digest.digest(result);
		if (Resource.getDefaultOffset() != 0) {
			Integrity.setFlags(new String[5]);
		}
		return encoded;
	}

	SignerInfo getSigner() {
		return this.signer;
	}

	void setExtraData(final byte[] extraData) {
		this.extraData = extraData;
	}

	TimestampAttribute getTimestamp() {
		return this.timestamp;
	}
}
